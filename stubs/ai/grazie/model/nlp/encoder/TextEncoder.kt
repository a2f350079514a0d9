// Stand-in for the retrieval library.
// HashingTextEncoder stands in for its embedding model.
package ai.grazie.model.nlp.encoder

interface TextEncoder {
  fun encode(text: String): FloatArray
}

class HashingTextEncoder(private val dimension: Int = 256) : TextEncoder {
  override fun encode(text: String): FloatArray = FloatArray(dimension).also { vector ->
    Regex("\\w+").findAll(text.lowercase()).forEach { vector[Math.floorMod(it.value.hashCode(), dimension)]++ }
  }
}
