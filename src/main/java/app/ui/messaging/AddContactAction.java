/*
 * Builds a Contact from form values and passes it to the onAdd callback when run as a no-argument
 * action. The name is fixed when the action is constructed. Age, phone, email, address and notes
 * are read from their MutableState holders only when the action runs, so edits made after
 * construction are included.
 */
package app.ui.messaging;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.domain.model.Contact;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class AddContactAction implements Function0 {
    public final Function1 onAdd;
    public final String name;
    public final MutableState ageInput;
    public final MutableState phone;
    public final MutableState email;
    public final MutableState address;
    public final MutableState notes;

    public AddContactAction(Function1 onAdd, String name, MutableState ageInput, MutableState phone, MutableState email, MutableState address, MutableState notes) {
        this.onAdd = onAdd;
        this.name = name;
        this.ageInput = ageInput;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.notes = notes;
    }

    @Override
    public final Object invoke() {
        String name = this.name;
        Integer age;
        // The contact's date is taken when the action runs, not when it is constructed. An age
        // input of "42" becomes 42, while "" or "4x" becomes 0.
        Contact contact;
        // A non-numeric age input falls back to 0
        contact = new Contact(name, (age = StringsKt.toIntOrNull((String) ageInput.getValue())) != null ? age.intValue() : 0,
                (String) phone.getValue(), (String) email.getValue(), (String) address.getValue(), (String) notes.getValue(), new Date());
        onAdd.invoke(contact);
        return Unit.INSTANCE;
    }
}
