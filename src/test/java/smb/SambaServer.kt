/*
 * Builds a temporary share tree and state directory, turns the bundled smb.conf template into a
 * real configuration, and registers the Samba password. It then launches smbd and waits until its
 * port accepts TCP connections. Reading port does all of this once, and later reads reuse the
 * result.
 */
package smb

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/**
 * Starts Debian's smbd once per test JVM with the configuration in resources/smb/smb.conf, serving
 * films/clip.bin (200 000 bytes, byte i = i % 251) as //127.0.0.1:port/media to player/secret.
 */
object SambaServer {
    const val USER = "player"
    const val PASSWORD = "secret"
    val clip = ByteArray(200_000) { (it % 251).toByte() }
    /**
     * Being lazy, the first access to port starts smbd, and that access blocks until the server is
     * up.
     */
    val port: Int by lazy { start() }

    private fun start(): Int {
        val dir = Files.createTempDirectory("samba").toFile()
        File(dir, "share/films").mkdirs()
        File(dir, "state").mkdirs()
        File(dir, "share/films/clip.bin").writeBytes(clip)
        // Maps the SMB login name to the local account root, which is the account smbpasswd
        // registers below.
        File(dir, "users.map").writeText("root = $USER\n")
        // Binding port 0 lets the OS pick a free port, which is released again before smbd binds
        // it from the configuration.
        val port = ServerSocket(0).use { it.localPort }
        val conf = File(dir, "smb.conf")
        conf.writeText(
            javaClass.getResource("/smb/smb.conf")!!.readText()
                .replace("DIR", dir.path).replace("PORT", port.toString())
        )
        // With -s, smbpasswd reads the new password and its confirmation from stdin, hence the two
        // lines.
        run("smbpasswd", "-c", conf.path, "-s", "-a", "root", input = "$PASSWORD\n$PASSWORD\n")
        // smbd makes a session of its own: when it stops it signals its whole process group.
        val smbd = ProcessBuilder("smbd", "-s", conf.path, "--foreground")
            .redirectErrorStream(true).redirectOutput(File(dir, "smbd.out")).start()
        // When the JVM exits, the hook stops smbd and deletes the temporary tree.
        Runtime.getRuntime().addShutdownHook(Thread { smbd.destroy(); dir.deleteRecursively() })
        // Polls up to 100 times, 100 ms apart, so smbd has about ten seconds to accept a loopback
        // connection.
        repeat(100) {
            if (runCatching { Socket(InetAddress.getLoopbackAddress(), port).close() }.isSuccess) return port
            Thread.sleep(100)
        }
        error("smbd did not start: " + File(dir, "smbd.out").readText())
    }

    /**
     * Writes the input and closes stdin so the command sees end of input. It then collects merged
     * stdout and stderr, and throws with that output if the exit code is not zero.
     */
    private fun run(vararg command: String, input: String) {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        process.outputStream.use { it.write(input.toByteArray()) }
        val output = process.inputStream.readBytes().decodeToString()
        check(process.waitFor() == 0) { output }
    }
}
