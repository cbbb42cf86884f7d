/*
 * Stand-in for the NetworkBench (Tingyun) agent's @NBSInstrumented marker. It marks a class the
 * agent instrumented; nothing reads it.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
