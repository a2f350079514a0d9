/*
 * Holds a platform Logger, which the debug helper checks and writes through.
 */
package com.intellij.ml.llm.nextEdits.backend.diagnostics

import com.intellij.openapi.diagnostic.Logger

class BackendNextEditDiagnosticsLogger(val logger: Logger)
