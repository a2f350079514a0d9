// Stand-in for the IDE platform.
package com.intellij.ide

enum class Region { CHINA }
