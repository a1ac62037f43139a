package app.ui.messaging

import com.alnotec.mobile.ui.screens.messaging.ContactRowUi
import com.alnotec.mobile.ui.screens.messaging.MessageRowUi

/** The list builders' names for the messaging screen's rows. */
typealias CachedContact = ContactRowUi

typealias XmlMessageEntity = MessageRowUi
