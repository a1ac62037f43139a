/*
 * Uses an account's fsbdvcode as its lazy list key.
 */
package app.ui.accounts

import com.alnotec.mobile.util.UserDataManager

class AccountKeySelector : (UserDataManager.AccountInfo) -> Any {

    override fun invoke(account: UserDataManager.AccountInfo): Any = account.fsbdvcode
}
