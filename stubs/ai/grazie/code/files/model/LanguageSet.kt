// Stand-in for the retrieval library.
package ai.grazie.code.files.model

class LanguageSet(private val languages: Set<String>?) {
  operator fun contains(language: String?): Boolean = languages == null || language in languages

  companion object {
    val Any = LanguageSet(null)
  }
}
