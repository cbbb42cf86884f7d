/*
 * Stand-in for BeeCloud's BCResult, the base of every answer handed to a BCCallback.
 */
package cn.beecloud.async;

public abstract class BCResult {
}
