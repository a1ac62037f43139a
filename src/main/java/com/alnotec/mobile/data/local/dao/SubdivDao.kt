package com.alnotec.mobile.data.local.dao

/**
 * The subdivisions (tblSUBDIV). Nothing reads or writes these rows through the DAO yet.
 */
interface SubdivDao
