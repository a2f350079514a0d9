/*
 * Reads the staging registry flag afresh on every access.
 */
package com.intellij.ml.llm.grazie

import com.intellij.openapi.util.registry.Registry

val grazieIsStaging: Boolean
  get() = Registry.`is`("llm.grazie.staging")
