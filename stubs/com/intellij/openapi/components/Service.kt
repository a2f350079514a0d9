// Stand-in for the IDE platform.
package com.intellij.openapi.components

import com.intellij.openapi.application.Application

annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}

/**
 * Never suspends here, unlike the platform's version, which may wait for service initialization.
 */
suspend inline fun <reified T : Any> Application.serviceAsync(): T = getService(T::class.java)
