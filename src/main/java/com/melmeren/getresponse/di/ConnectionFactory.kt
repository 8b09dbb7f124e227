/*
 * Gives Koin a Connection by resolving Context from the scope and delegating construction to
 * Connection_.getInstance_.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.connection.Connection_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConnectionFactory : Function2<Scope, DefinitionParameters, Connection> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Connection {
        val context: Context = scope.get(null, null)
        // Construction is left entirely to Connection_; only the Context is passed through.
        return Connection_.getInstance_(context)
    }
}
