package com.alnotec.mobile.data.local.entity

/**
 * A message template of tblCMSG_Templates, keyed by (login, context). ddate is epoch ms.
 */
data class TemplateEntity(
    val login: String,
    val title: String = "",
    val context: String,
    val ddate: Long? = null
)
