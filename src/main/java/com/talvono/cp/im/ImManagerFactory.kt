package com.talvono.cp.im

/**
 * Each call builds a new ImManager; no instance is cached.
 */
internal object ImManagerFactory : () -> ImManager {
    override fun invoke(): ImManager = ImManager()
}
