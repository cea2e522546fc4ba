/*
 * Callbacks for deleting one record by personal id, or all records.
 */
package com.lanvenix.cmthainationcardreader.fragments

interface OnHistoryDialogListener {
    fun onDeleted(personalId: String)
    fun onDeletedAll()
}
