/*
 * An application service that keeps the region in a state flow, so readers see the current value
 * and collectors see each change; setting an equal value emits nothing.
 */
package com.intellij.ml.llm.nextEdits.backend.settings

import com.intellij.ide.Region
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import kotlinx.coroutines.flow.MutableStateFlow

/** The user's region, null until the IDE's region setting sets it. */
@Service(Service.Level.APP)
class NextEditUserRegionController {
  val region = MutableStateFlow<Region?>(null)

  companion object {
    fun getInstance(): NextEditUserRegionController =
      ApplicationManager.getApplication().getService(NextEditUserRegionController::class.java)
  }
}
