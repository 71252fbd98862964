/*
 * Stand-in for the Flutter engine's Dart executor: the messenger uh.e_2 as the engine's own (see
 * io/flutter/plugin/common/BinaryMessenger.kt), the one its system channels are built on.
 */
package dart

class CodeExecutor : uh.e_2()
