/*
 * Has no members, so any object, even an empty anonymous one, implements it.
 */
package com.intellij.ml.llm.nextEdits.backend.diagnostics

interface NextEditProviderReporter
