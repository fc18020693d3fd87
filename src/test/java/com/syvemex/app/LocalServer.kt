// Test helper: starts the local server stand-in once, before the app's ApiCalls reads its settings.
package com.syvemex.app

import server.ApiServer

object LocalServer {
    val server: ApiServer by lazy { ApiServer.start(0) }
}
