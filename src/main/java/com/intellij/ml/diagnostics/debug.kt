/*
 * Being inline, the check-then-build logging adds no lambda object at any call site.
 */
package com.intellij.ml.diagnostics

import com.intellij.ml.llm.nextEdits.backend.diagnostics.BackendNextEditDiagnosticsLogger

/** The message is built and logged only when debug logging is on. */
inline fun debug(logger: BackendNextEditDiagnosticsLogger, message: () -> String) {
  if (logger.logger.isDebugEnabled) logger.logger.debug(message())
}
