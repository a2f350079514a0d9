// Stand-in for the IDE platform.
package com.intellij.psi

import com.intellij.openapi.vfs.VirtualFile

class PsiFile(val virtualFile: VirtualFile)
