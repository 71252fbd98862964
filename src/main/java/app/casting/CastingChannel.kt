/*
 * PlatformCallHandler's name for the controller key pair and its signed paths: RequestSigner, with
 * launchPath for verifyAndBind and commandPath for signCommand.
 */
package app.casting

typealias CastingChannel = RequestSigner

fun RequestSigner.launchPath(token: String, sessionId: String): String = verifyAndBind(token, sessionId)

fun RequestSigner.commandPath(command: String, position: Long?): String = signCommand(command, position)
