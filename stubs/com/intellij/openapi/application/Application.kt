// Stand-in for the IDE platform.
package com.intellij.openapi.application

class Application {
  /**
   * Always false here, whereas the platform reports true under its tests.
   */
  val isUnitTestMode = false

  private val services = HashMap<Class<*>, Any>()

  fun <T : Any> getService(serviceClass: Class<T>): T = synchronized(services) {
    serviceClass.cast(services.getOrPut(serviceClass) { serviceClass.getDeclaredConstructor().newInstance() })
  }
}

object ApplicationManager {
  private val application = Application()

  fun getApplication(): Application = application
}
