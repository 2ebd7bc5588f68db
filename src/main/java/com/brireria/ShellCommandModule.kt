/*
 * Runs shell commands as root on behalf of JavaScript and uses this to drive an LED through a
 * device file. runShellCommand starts an su process and writes the command, followed by exit, to
 * its stdin. It reads stdout on the calling thread and stderr on a helper thread, then settles the
 * promise by exit code. setLedColor and turnOffLed only build a command string and delegate, so
 * the same promise is resolved or rejected inside runShellCommand.
 */
package com.brireria

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader

class ShellCommandModule(reactContext: ReactApplicationContext) : 
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val TAG = "ShellCommandModule"
    private const val LED_DEVICE_PATH = "/sys/devices/platform/led_con_h/zigbee_reset"
  }

  override fun getName(): String {
    return "ShellCommandModule"
  }

  @ReactMethod
  fun runShellCommand(command: String, promise: Promise) {
    try {
      Log.d(TAG, "Executing command: $command")
      
      // Execute the command in a root shell process
      val process = Runtime.getRuntime().exec("su")
      val os = DataOutputStream(process.outputStream)
      
      // Writing exit after the command ends the su shell, so stdout reaches end of stream and the
      // readLine loop below stops; without it the loop would block.
      os.writeBytes("$command\n")
      os.flush()
      os.writeBytes("exit\n")
      os.flush()
      
      // Read the output
      val stdInput = BufferedReader(InputStreamReader(process.inputStream))
      val stdError = BufferedReader(InputStreamReader(process.errorStream))
      
      val output = StringBuilder()
      var line: String?
      
      // Read the stderr while the stdout is read, so that neither pipe fills up
      val error = StringBuilder()
      val errorReader = Thread {
        var errorLine = stdError.readLine()
        while (errorLine != null) {
          error.append(errorLine).append("\n")
          errorLine = stdError.readLine()
        }
      }
      errorReader.start()
      
      // Read the stdout
      line = stdInput.readLine()
      while (line != null) {
        output.append(line).append("\n")
        line = stdInput.readLine()
      }
      
      // Wait for the process to finish and get the exit code
      val exitCode = process.waitFor()
      // Joining after waitFor ensures the error buffer is fully written before the failure message
      // reads it.
      errorReader.join()
      
      stdInput.close()
      stdError.close()
      os.close()
      
      // Only exit code 0 resolves, with each stdout line ending in a newline; any other code
      // rejects with the collected stderr.
      if (exitCode == 0) {
        Log.d(TAG, "Command executed successfully: $output")
        promise.resolve(output.toString())
      } else {
        val errorMessage = "Command failed with exit code $exitCode: $error"
        Log.e(TAG, errorMessage)
        promise.reject("SHELL_ERROR", errorMessage)
      }
      
    } catch (e: Exception) {
      Log.e(TAG, "Error executing command: ${e.message}", e)
      promise.reject("SHELL_ERROR", "Failed to execute command: ${e.message}")
    }
  }

  @ReactMethod
  fun setLedColor(hexColor: String, promise: Promise) {
    try {
      Log.d(TAG, "Setting LED color: $hexColor")
      // hexColor is inserted unchanged, so passing 0x66000000 gives "echo w 0x66000000 >" followed
      // by the device path.
      val command = "echo w $hexColor > $LED_DEVICE_PATH"
      runShellCommand(command, promise)
    } catch (e: Exception) {
      Log.e(TAG, "Error setting LED color: ${e.message}", e)
      promise.reject("LED_ERROR", "Failed to set LED color: ${e.message}")
    }
  }

  @ReactMethod
  fun turnOffLed(promise: Promise) {
    try {
      Log.d(TAG, "Turning off LED")
      // Reuses setLedColor with a fixed value, so logging and promise handling follow the same
      // path.
      setLedColor("0x66000000", promise)
    } catch (e: Exception) {
      Log.e(TAG, "Error turning off LED: ${e.message}", e)
      promise.reject("LED_ERROR", "Failed to turn off LED: ${e.message}")
    }
  }
}
