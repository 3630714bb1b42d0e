package androidx.credentials

import androidx.annotation.IntDef
import androidx.credentials.PriorityHints.Companion.PRIORITY_DEFAULT
import androidx.credentials.PriorityHints.Companion.PRIORITY_OIDC_OR_SIMILAR
import androidx.credentials.PriorityHints.Companion.PRIORITY_PASSKEY_OR_SIMILAR
import androidx.credentials.PriorityHints.Companion.PRIORITY_PASSWORD_OR_SIMILAR
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * A set of static priority values for the [CredentialOption.priority] values.
 */
@IntDef(PRIORITY_PASSKEY_OR_SIMILAR, PRIORITY_PASSWORD_OR_SIMILAR,
    PRIORITY_OIDC_OR_SIMILAR, PRIORITY_DEFAULT)
/**
 * SOURCE retention means the hint is used only for compile-time value checks and is absent at
 * runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class PriorityHints {

    /**
     * Numeric order differs from declaration order: passkey 100, OIDC 500, password 1000, default
     * 2000.
     */
    companion object {

        /** The priority value for a passkey credential. */
        const val PRIORITY_PASSKEY_OR_SIMILAR: Int = 100

        /** The priority value for a password credential. */
        const val PRIORITY_PASSWORD_OR_SIMILAR: Int = 1000

        /** The priority value for a oidc credential. */
        const val PRIORITY_OIDC_OR_SIMILAR: Int = 500

        /** The priority for any other credential. */
        const val PRIORITY_DEFAULT: Int = 2000
    }
}
