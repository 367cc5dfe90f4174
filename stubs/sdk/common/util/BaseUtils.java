package sdk.common.util;

/**
 * Stand-in for the utility SDK's base class that FileMd5 extends; FileMd5 uses nothing of it.
 */
public class BaseUtils {
}
