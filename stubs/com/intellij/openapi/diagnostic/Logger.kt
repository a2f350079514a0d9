// Stand-in for the IDE platform.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger(private val logger: java.util.logging.Logger) {
  val isDebugEnabled: Boolean
    get() = logger.isLoggable(Level.FINE)

  fun debug(message: String) = logger.fine(message)

  companion object {
    fun getInstance(cl: Class<*>): Logger = Logger(java.util.logging.Logger.getLogger(cl.name))
  }
}
