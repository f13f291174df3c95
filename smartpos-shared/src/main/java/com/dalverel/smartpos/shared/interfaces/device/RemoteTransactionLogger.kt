package com.dalverel.smartpos.shared.interfaces.device

/** Where a card reader reports its state; an app hands in its own logger. */
interface RemoteTransactionLogger {
    fun logStateSnapshot(event: String, state: Map<String, Any>)
    fun logEmvSetup(amount: Long, terminalId: String, clearSecurityKeysForTerminal: Boolean, additionalContext: Map<String, Any>?)

    companion object {
        /** The logger used when the app gives none: it drops everything. */
        val NO_OP: RemoteTransactionLogger = object : RemoteTransactionLogger {
            override fun logStateSnapshot(event: String, state: Map<String, Any>) {}
            override fun logEmvSetup(amount: Long, terminalId: String, clearSecurityKeysForTerminal: Boolean, additionalContext: Map<String, Any>?) {}
        }
    }
}
