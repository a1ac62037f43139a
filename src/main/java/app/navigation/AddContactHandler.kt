package app.navigation

import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.messaging.ContactEntryEntity
import com.alnotec.mobile.ui.screens.messaging.MessagingViewModel

/** Saves the new contact and goes back to the messaging screen. */
class AddContactHandler(
    private val viewModel: MessagingViewModel,
    private val navController: NavHostController,
) : (ContactEntryEntity) -> Unit {
    override fun invoke(entry: ContactEntryEntity) {
        viewModel.addContact(entry)
        navController.popBackStack()
    }
}
