package com.alnotec.mobile.domain.model

import java.util.Date

/** A contact as AddContactAction builds it from its form, stamped with the time it was made. */
data class Contact(
    val name: String,
    val age: Int,
    val phone: String,
    val email: String,
    val address: String,
    val notes: String,
    val created: Date,
)
