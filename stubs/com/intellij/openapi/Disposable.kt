// Stand-in for the IDE platform.
package com.intellij.openapi

interface Disposable {
  fun dispose()
}
