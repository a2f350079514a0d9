// Stand-in for the IDE platform.
package com.intellij.openapi.util.registry

/** A -Dkey=value property wins, then the plugin.xml default, then the caller's. */
object Registry {
  private val declaredDefaults: Map<String, String> by lazy {
    // Only this plugin's keys exist here, whereas the platform also declares its own keys and
    // those of other plugins.
    val descriptor = Registry::class.java.getResource("/META-INF/plugin.xml")!!.readText()
    Regex("""<registryKey key="([^"]+)" defaultValue="([^"]*)"""").findAll(descriptor).associate { it.groupValues[1] to it.groupValues[2] }
  }

  private fun value(key: String, defaultValue: String? = null): String =
    System.getProperty(key) ?: declaredDefaults[key] ?: defaultValue ?: error("Registry key is not declared: $key")

  fun `is`(key: String): Boolean = value(key).toBoolean()

  fun `is`(key: String, defaultValue: Boolean): Boolean = value(key, defaultValue.toString()).toBoolean()

  fun intValue(key: String): Int = value(key).toInt()

  fun stringValue(key: String): String = value(key)
}

