/*
 * Two empty internal classes with no state or members.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

internal class NesJcpV2ClientSchema

internal class NesJcpV2ClientTransport
