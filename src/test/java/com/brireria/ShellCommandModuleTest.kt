/*
 * Tests the shell module against a real shell on the test machine. Stdout resolves the promise,
 * and a nonzero exit rejects with the exit code and stderr. The LED methods write commands into a
 * file.
 */
package com.brireria

import com.facebook.react.bridge.PromiseImpl
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellCommandModuleTest {
  private val promise = PromiseImpl()
  private val module by lazy { nativeModule("ShellCommandModule") as ShellCommandModule }

  @Test
  fun commandOutputResolves() {
    module.runShellCommand("echo hello; echo world", promise)

    assertEquals("hello\nworld\n", promise.value)
  }

  @Test
  fun failingCommandRejectsWithExitCodeAndStderr() {
    module.runShellCommand("echo broken >&2; exit 3", promise)

    assertEquals("SHELL_ERROR", promise.code)
    assertEquals("Command failed with exit code 3: broken\n", promise.message)
  }

  @Test
  fun ledIsSetThenTurnedOff() {
    // The path is relative to the working directory, and the test reads the file back to see the
    // exact command written.
    val led = File("target/led_con_h/zigbee_reset")

    module.setLedColor("0xFF00FF00", promise)
    assertEquals("w 0xFF00FF00\n", led.readText())

    module.turnOffLed(promise)
    // Turning off replaces the file's content with a fixed colour command and resolves with empty
    // output.
    assertEquals("w 0x66000000\n", led.readText())
    assertEquals("", promise.value)
  }
}
