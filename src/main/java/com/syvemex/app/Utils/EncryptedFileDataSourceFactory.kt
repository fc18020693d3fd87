package com.syvemex.app.Utils

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Gives the player a data source that reads a file written by DownloadAndEncrypt and decrypts it
 * with the same AES/CTR/NoPadding key and IV, so the extractors see the clear video.
 */
class EncryptedFileDataSourceFactory(
    private val secretKeySpec: SecretKeySpec,
    private val ivParameterSpec: IvParameterSpec
) : DataSource.Factory {

    override fun createDataSource(): DataSource = EncryptedFileDataSource(secretKeySpec, ivParameterSpec)

    class EncryptedFileDataSource(
        private val secretKeySpec: SecretKeySpec,
        private val ivParameterSpec: IvParameterSpec
    ) : DataSource {
        private var input: InputStream? = null
        override var uri: Uri? = null
            private set

        override fun open(dataSpec: DataSpec): Long {
            uri = dataSpec.uri
            val file = File(dataSpec.uri.path!!)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            val stream = CipherInputStream(FileInputStream(file), cipher)
            // The stream decrypts what it skips, so the counter stays in step with the position.
            var skipped = 0L
            while (skipped < dataSpec.position) {
                val n = stream.skip(dataSpec.position - skipped)
                if (n <= 0) break
                skipped += n
            }
            input = stream
            val remaining = file.length() - dataSpec.position
            return if (dataSpec.length != C.LENGTH_UNSET) minOf(dataSpec.length, remaining) else remaining
        }

        override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
            if (readLength == 0) return 0
            val n = input!!.read(buffer, offset, readLength)
            return if (n == -1) C.RESULT_END_OF_INPUT else n
        }

        override fun close() {
            input?.close()
            input = null
            uri = null
        }
    }
}
