package norterex;

/**
 * Holds two strings, fixed once the object is constructed.
 */
class StringPair
{

    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }

    final String first;
    final String second;
}
