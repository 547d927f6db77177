/*
 * Ten bare action constants, ACTION_1 to ACTION_10, that carry no values.
 */
package weltatra.superniu.android.sdk.open;

public enum NiuSuperActionType {
    ACTION_1, ACTION_2, ACTION_3, ACTION_4, ACTION_5, ACTION_6, ACTION_7, ACTION_8, ACTION_9, ACTION_10
}
