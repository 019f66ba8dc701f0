/*
 * Answers whether a string passes the format rule and the Verhoeff check, using two lookup tables
 * and one static method with no state.
 */
package validation;

/**
 * Format check of an Aadhaar number: 12 digits, not starting with 0 or 1, whose last digit is the
 * Verhoeff check digit of the others.
 */
public final class AadhaarValidator {
    /**
     * The combination table: the running check and the next permuted digit pick the new check.
     */
    private static final int[][] MULTIPLY = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    /**
     * Has eight rows because the permutation for a position repeats every eight positions, hence i
     * % 8 below.
     */
    private static final int[][] PERMUTE = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 8, 7, 6, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    private AadhaarValidator() {
    }

    public static boolean isValid(String aadhaar) {
        // matches needs the whole string to fit, so spaces, 11 digits or a leading 1 all return
        // false.
        if (aadhaar == null || !aadhaar.matches("[2-9][0-9]{11}")) {
            return false;
        }
        int check = 0;
        // Digits are taken from the right, so i = 0 is the check digit itself and position 8
        // reuses permutation row 0.
        for (int i = 0; i < 12; i++) {
            check = MULTIPLY[check][PERMUTE[i % 8][aadhaar.charAt(11 - i) - '0']];
        }
        return check == 0;
    }
}
