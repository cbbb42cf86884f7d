/*
 * Stand-in for the NetworkBench (Tingyun) agent's TraceFieldInterface. The agent is not on this
 * machine and traces nothing, so the interface declares no method; activities implement it as a
 * marker only.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
