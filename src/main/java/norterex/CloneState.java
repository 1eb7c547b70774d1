package norterex;

/**
 * Each constant holds the string that fromValue parses and toString returns, so
 * fromValue(st.toString()) gives back st.
 */
public enum CloneState {
    /**
     * No cloning is in progress
     */
    NOT_STARTED("notStarted"),
    /**
     * Detached checkout
     */
    DETACHED_CHECKOUT("checkout"),
    /**
     * Fetching background clone
     */
    DETACHED_FETCH("fetch"),
    /**
     * Joining background clone and the main repository
     */
    DETACHED_JOIN("join"),
    /**
     * Clone finished
     */
    FINISHED("finished")
    ;
    private final String value;

    /**
     * Returns null for a string that matches no state, and for null input.
     */
    public static CloneState fromValue(String value){
        for (CloneState st:values()){
            if (st.value.equals(value)){
                return st;
            }
        }
        return null;
    }

    private CloneState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
