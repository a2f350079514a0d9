/*
 * An application service holding fixed limits of 512 editable-region tokens and 1000 current-line
 * characters; getInstance returns the one instance the application creates.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service

@Service(Service.Level.APP)
internal class NesJcpModelSettings {
  val maxEditableRegionTokenLimit: Int = 512

  val maxCurrentLineLengthInCharacters: Int = 1000

  companion object {
    fun getInstance(): NesJcpModelSettings = ApplicationManager.getApplication().getService(NesJcpModelSettings::class.java)
  }
}
