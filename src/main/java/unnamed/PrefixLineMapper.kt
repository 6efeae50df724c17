/*
 * Function object that returns each line with the fixed prefix prepended.
 */
package unnamed

class PrefixLineMapper(
    val prefix: String
) : (String) -> String {

    override fun invoke(line: String) =
        StringBuilder(prefix).append(line).toString()
}
