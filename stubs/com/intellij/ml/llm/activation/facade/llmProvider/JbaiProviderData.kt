// Stand-in for the account sign-in: signed out until a test signs in.
package com.intellij.ml.llm.activation.facade.llmProvider

class JbaiProviderData(val subscriptionPlan: JbaiSubscriptionPlan?)

enum class JbaiSubscriptionPlan { JbaiFree, JbaiPro }
