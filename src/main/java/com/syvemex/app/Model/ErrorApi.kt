/*
 * Carries one error message, which LoginListener's onFailureLoginMassage receives.
 */
package com.syvemex.app.Model

data class ErrorApi(
    val ErrorMessage: String
)
