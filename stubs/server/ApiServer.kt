// Stand-in for the app's two remote services: the backend API (jwt_wp_login, validate_jwt_token,
// get_notices, get_aws_URL) and the video host (GET {videoId}?fields=name,download), plus the clear
// MP4 files their links point at. A local JDK HttpServer fed from data.json (users, readings,
// notices, bearer tokens, JWT secret and lifetime); logins get real HS256 JWTs.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Random
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ApiServer private constructor(bindPort: Int, dataFile: File) {
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val authToken = data["authToken"].asString
    private val vimeoToken = data["vimeoToken"].asString
    private val secret = data["jwtSecret"].asString.toByteArray()
    private val ttl = data["jwtTtlSeconds"].asLong
    private val users = data["users"].asJsonArray.map { it.asJsonObject["user"].asJsonObject to it.asJsonObject["password"].asString }
    // Every reading of every user by videoId; each gets its own generated MP4.
    private val readings = users.flatMap { (u, _) ->
        u["allowed_readings"].asJsonArray.flatMap { s -> s.asJsonObject["readings"].asJsonArray.map { it.asJsonObject } }
    }.associateBy { it["videoId"].asString }
    private val videos = readings.keys.associateWith { mp4(it) }
    private val executor = Executors.newCachedThreadPool()
    private val http = HttpServer.create(InetSocketAddress(bindPort), 0)
    val port: Int = http.address.port
    private val root = "http://localhost:$port/"

    init {
        http.executor = executor
        http.createContext("/") { ex ->
            try {
                route(ex)
            } catch (e: Exception) {
                send(ex, 500, error(e.toString()))
            } finally {
                ex.close()
            }
        }
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val bearer = ex.requestHeaders.getFirst("Authorization")
        when {
            ex.requestMethod == "GET" && path == "/api/get_notices" -> send(ex, 200, data["notices"])
            ex.requestMethod == "POST" && path == "/api/jwt_wp_login" ->
                if (bearer == "Bearer $authToken") send(ex, 200, login(form(ex))) else send(ex, 401, error("Unauthorized"))
            ex.requestMethod == "POST" && path == "/api/validate_jwt_token" ->
                if (bearer == "Bearer $authToken") send(ex, 200, validate(form(ex)["jwt"])) else send(ex, 401, error("Unauthorized"))
            ex.requestMethod == "POST" && path == "/api/get_aws_URL" -> {
                val id = form(ex)["vimeoId"]
                if (id in videos) send(ex, 200, JsonObject().apply { addProperty("link", "${root}files/$id.mp4") })
                else send(ex, 404, error("Unknown video"))
            }
            // The query string, such as fields=name,download, is never read here, so the reply
            // always holds just name and download; the Vimeo API itself trims its reply to
            // whatever fields are named.
            ex.requestMethod == "GET" && path.startsWith("/videos/") -> {
                val reading = readings[path.removePrefix("/videos/")]
                when {
                    bearer != "Bearer $vimeoToken" -> send(ex, 401, error("Unauthorized"))
                    reading == null -> send(ex, 404, error("Unknown video"))
                    else -> send(ex, 200, videoInfo(reading))
                }
            }
            ex.requestMethod == "GET" && path.startsWith("/files/") -> {
                val bytes = videos[path.removePrefix("/files/").removeSuffix(".mp4")]
                if (bytes == null) send(ex, 404, error("Unknown video"))
                else {
                    ex.responseHeaders.add("Content-Type", "video/mp4")
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.write(bytes)
                }
            }
            else -> send(ex, 404, error("Not found"))
        }
    }

    // A known email with its password gets the user record with a fresh JWT; anything else the ErrorApi shape.
    private fun login(form: Map<String, String>): JsonElement {
        val user = users.firstOrNull { (u, pass) -> u["user_email"].asString.equals(form["email"], true) && pass == form["password"] }?.first
            ?: return error("The email or password you entered is incorrect.")
        val (token, expiry) = issue(user["ID"].asString)
        return user.deepCopy().apply {
            addProperty("jwt", token)
            addProperty("expiry", expiry)
        }
    }

    // The app looks for "jwt_invalid" first, then "jwt_expired", in the raw body.
    private fun validate(token: String?): JsonElement {
        val parts = token.orEmpty().split(".")
        val claims = if (parts.size == 3 && MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}").toByteArray(), parts[2].toByteArray()))
            runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject }.getOrNull() else null
        val user = users.firstOrNull { (u, _) -> u["ID"].asString == claims?.get("sub")?.asString }?.first
        if (claims == null || user == null) return code("jwt_invalid", "Signature verification failed")
        if (claims["exp"].asLong <= System.currentTimeMillis() / 1000) return code("jwt_expired", "Expired token")
        val (fresh, expiry) = issue(user["ID"].asString)
        return JsonObject().apply {
            addProperty("jwt", fresh)
            addProperty("expiry", expiry)
            add("allowed_readings", user["allowed_readings"])
        }
    }

    // The app picks the "download" entry whose public_name is "SD 540p".
    private fun videoInfo(reading: JsonObject): JsonElement {
        val id = reading["videoId"].asString
        val downloads = JsonArray()
        for (name in listOf("SD 360p", "SD 540p", "HD 720p")) downloads.add(JsonObject().apply {
            addProperty("public_name", name)
            // Each quality's link points at the same generated file, and the /files/ route reads
            // only the path, so the quality query changes nothing; Vimeo's own download entries
            // link to a separate file per quality.
            addProperty("link", "${root}files/$id.mp4?quality=${name.substringAfter(' ')}")
        })
        return JsonObject().apply {
            addProperty("name", reading["videoTitle"].asString)
            add("download", downloads)
        }
    }

    private fun issue(userId: String): Pair<String, Long> {
        val now = System.currentTimeMillis() / 1000
        val expiry = now + ttl
        val claims = JsonObject().apply {
            addProperty("iss", root)
            addProperty("sub", userId)
            addProperty("iat", now)
            addProperty("exp", expiry)
        }
        val unsigned = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + b64(claims.toString().toByteArray())
        return "$unsigned.${sign(unsigned)}" to expiry
    }

    private fun sign(text: String): String =
        b64(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.toByteArray()))

    private fun b64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun error(message: String): JsonElement = JsonObject().apply { addProperty("ErrorMessage", message) }

    private fun code(code: String, message: String): JsonElement = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private fun form(ex: HttpExchange): Map<String, String> =
        String(ex.requestBody.readBytes()).split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    // A small clear MP4: an ftyp box, a free box naming the video, and an mdat box of bytes seeded by the id.
    private fun mp4(id: String): ByteArray {
        val out = ByteArrayOutputStream()
        val stream = DataOutputStream(out)
        fun box(type: String, body: ByteArray) {
            stream.writeInt(8 + body.size)
            stream.writeBytes(type)
            stream.write(body)
        }
        box("ftyp", "isom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isomiso2mp41".toByteArray())
        box("free", "video $id".toByteArray())
        box("mdat", ByteArray(4096).also { Random(id.hashCode().toLong()).nextBytes(it) })
        return out.toByteArray()
    }

    companion object {
        /** Starts serving (port 0 = any free port) and points the app's api.* system properties at this server. */
        fun start(port: Int = 8089, dataFile: File = File("stubs/server/data.json")): ApiServer {
            val server = ApiServer(port, dataFile)
            server.http.start()
            System.setProperty("api.baseUrl", "${server.root}api/")
            System.setProperty("api.baseUrlVimeo", "${server.root}videos/")
            System.setProperty("api.authToken", server.authToken)
            System.setProperty("api.vimeoToken", server.vimeoToken)
            return server
        }
    }
}

/** Usage: ApiServerKt [port] [data file]; serves until the process is stopped. */
fun main(args: Array<String>) {
    val server = ApiServer.start(args.getOrNull(0)?.toInt() ?: 8089, File(args.getOrNull(1) ?: "stubs/server/data.json"))
    println("ApiServer on port ${server.port}: ${System.getProperty("api.baseUrl")} ${System.getProperty("api.baseUrlVimeo")}")
    Thread.currentThread().join()
}
