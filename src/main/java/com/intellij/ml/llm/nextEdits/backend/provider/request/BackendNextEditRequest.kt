/*
 * One next-edit request: a file and a caret offset within it.
 */
package com.intellij.ml.llm.nextEdits.backend.provider.request

import com.intellij.psi.PsiFile

class BackendNextEditRequest(val psiFile: PsiFile, val caretOffset: Int)
