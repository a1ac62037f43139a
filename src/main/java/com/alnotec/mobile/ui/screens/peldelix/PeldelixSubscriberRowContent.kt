package com.alnotec.mobile.ui.screens.peldelix

import composenode.ComposeNodeHelper
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.BorderKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.a_2
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.g_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import app.filter.util.ComposeShapeHelpers

import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.ui.theme.SubscriberRowColors
import com.alnotec.mobile.util.DateUtils

import kotlin.ranges.RangesKt
import kotlin.text.StringsKt

/**
 * Content of a subscriber row: a coloured status stripe, the photo/meter badge
 * and the subscriber's code, name, address, flags and payment details.
 */
internal class PeldelixSubscriberRowContent(
    val stripeColor: Long,
    val pokaz: Pokaz,
    val noMeter: Boolean,
    val onlyPaid: Boolean,
    val vedomost: Vedomost,
    val textColor: Long,
    val primaryFontSize: Long,
    val secondaryFontSize: Long,
    val colors: SubscriberRowColors,
    val codeFontSize: Long,
    val baseFontSize: Float,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        // Skips only when the low two bits of the changed flags equal 2 and the composer reports
        // it may skip; any other value rebuilds the whole row. So a change to any constructor
        // value must arrive through a new invocation rather than a mutated field.
        if (intValue and 3 != 2 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1468920836, intValue, -1, "com.alnotec.mobile.ui.screens.peldelix.SubscriberRow.<anonymous> (PeldelixScreen.kt:559)")
            val modifier = SizeKt.`fillMaxSize$default`(Modifier.Companion, 0.0f, 1, null)
            composer.startReplaceableGroup(693286680)
            val measurePolicy = a_2.j(Alignment.Companion, Arrangement.INSTANCE.start, composer, 0, -1323940314)
            val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val companion = ComposeUiNode.Companion
            val function0 = companion.constructor
            val function = LayoutKt.modifierMaterializerOf(modifier)
            // Aborts composition if the applier is not the expected kind. Each node below repeats
            // this check before creating or reusing its node.
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            // A new layout node is created only while inserting; on recomposition the existing
            // node in the same slot is reused. This is why group keys and nesting must stay
            // stable.
            if (composer.inserting) composer.createNode(function0)
            else composer.useNode()
            val constructor_impl = Updater.constructor_impl(composer)
            val function2 = ComposeNodeHelper.r(companion, constructor_impl, measurePolicy, constructor_impl, currentCompositionLocalMap)
            // The composite key hash is written only on first insertion or when it differs from
            // the remembered one, so a reused node is not rewritten on every recomposition.
            if (constructor_impl.inserting || constructor_impl.rememberedValue() != currentCompositeKeyHash) ComposeNodeHelper.t(currentCompositeKeyHash, constructor_impl, currentCompositeKeyHash, function2)
            ComposeNodeHelper.u(0, function, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val rowScopeInstance = RowScopeInstance.INSTANCE
            // A 5dp stripe spanning the full row height; its colour comes from the caller.
            BoxKt.Box(BackgroundKt.`background_bw27NRU$default`(SizeKt.`fillMaxHeight$default`(SizeKt.width_3ABfNKs(Modifier.Companion, Dp.constructor_impl(5.0f)), 0.0f, 1, null), this.stripeColor, null, 2, null), composer, 0)
            // Fixed 60dp column with a 6dp start inset, so badges line up vertically across rows
            // regardless of text length.
            val modifier2 = SizeKt.`fillMaxHeight$default`(SizeKt.width_3ABfNKs(Modifier.Companion, Dp.constructor_impl(60.0f)), 0.0f, 1, null)
            val paddingQDBjuR0 = PaddingKt.`padding_qDBjuR0$default`(modifier2, Dp.constructor_impl(6.0f), 0.0f, 0.0f, 0.0f, 14, null)
            val centerStart = Alignment.Companion.centerStart
            composer.startReplaceableGroup(733328855)
            val rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(centerStart, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val function02 = companion.constructor
            val function3 = LayoutKt.modifierMaterializerOf(paddingQDBjuR0)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function02)
            else composer.useNode()
            val constructor_impl2 = Updater.constructor_impl(composer)
            val function22 = ComposeNodeHelper.r(companion, constructor_impl2, rememberBoxMeasurePolicy, constructor_impl2, currentCompositionLocalMap2)
            if (constructor_impl2.inserting || constructor_impl2.rememberedValue() != currentCompositeKeyHash2) ComposeNodeHelper.t(currentCompositeKeyHash2, constructor_impl2, currentCompositeKeyHash2, function22)
            ComposeNodeHelper.u(0, function3, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val box = BoxScopeInstance.INSTANCE
            val hasPhoto = this.pokaz.hasPhoto
            // noMeter takes priority over hasPhoto, giving exactly three badge states. The same
            // precedence is used for the fill colour and the icon, so colour and glyph always
            // agree.
            val nextPhotoColor = if (this.noMeter) Color(4285887861L) else if (hasPhoto) Color(4279983648L) else Color(4290721292L)
            val surfacePhotoColor = if (this.noMeter) Color(4292927712L) else if (hasPhoto) Color(4289058471L) else Color(4294954172L)
            val modifier3 = SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(44.0f))
            val dp = Dp.constructor_impl(10.0f)
            val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(dp)
            val modifierBackground = BackgroundKt.background_bw27NRU(modifier3, surfacePhotoColor, shape)
            val dpConstructor_impl = Dp.constructor_impl(1.5f)
            val dp2 = Dp.constructor_impl(10.0f)
            val shape2 = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(dp2)
            val modifierBorder_xT4_qwU = BorderKt.border_xT4_qwU(modifierBackground, dpConstructor_impl, nextPhotoColor, shape2)
            val center = Alignment.Companion.center
            composer.startReplaceableGroup(733328855)
            val rememberBoxMeasurePolicy2 = BoxKt.rememberBoxMeasurePolicy(center, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash3 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
            val function03 = companion.constructor
            val function4 = LayoutKt.modifierMaterializerOf(modifierBorder_xT4_qwU)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function03)
            else composer.useNode()
            val constructor_impl3 = Updater.constructor_impl(composer)
            val function23 = ComposeNodeHelper.r(companion, constructor_impl3, rememberBoxMeasurePolicy2, constructor_impl3, currentCompositionLocalMap3)
            if (constructor_impl3.inserting || constructor_impl3.rememberedValue() != currentCompositeKeyHash3) ComposeNodeHelper.t(currentCompositeKeyHash3, constructor_impl3, currentCompositeKeyHash3, function23)
            ComposeNodeHelper.u(0, function4, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            // Same three-way choice as the colours above. Reordering the conditions here alone
            // would pair an icon with another state's colours.
            IconKt.Icon_ww6aTOc(if (this.noMeter) Icons.Filled.HelpOutline else if (hasPhoto) Icons.Filled.CameraAlt else Icons.Filled.NoPhotography, null, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(30.0f)), nextPhotoColor, composer, 432, 0)
            composer.startReplaceableGroup(651819271)
            // The lock overlay appears only for onlyPaid: an 18dp square aligned bottom-end inside
            // the 44dp badge, so it overlaps the corner of the main icon.
            if (this.onlyPaid) {
                val modifier4 = BackgroundKt.background_bw27NRU(SizeKt.size_3ABfNKs(box.align(Modifier.Companion, Alignment.Companion.bottomEnd), Dp.constructor_impl(18.0f)), Color(4293880832L), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(6.0f)))
                val borderWidth = Dp.constructor_impl(1.0f)
                val shape4 = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(6.0f))
                val border_xT4_qwU2 = BorderKt.border_xT4_qwU(modifier4, borderWidth, Color.Companion.white_0d7_KjU, shape4)
                val center2 = Alignment.Companion.center
                composer.startReplaceableGroup(733328855)
                val rememberBoxMeasurePolicy3 = BoxKt.rememberBoxMeasurePolicy(center2, false, composer, 6)
                composer.startReplaceableGroup(-1323940314)
                val currentCompositeKeyHash4 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val currentCompositionLocalMap4 = composer.currentCompositionLocalMap
                val function04 = companion.constructor
                val function5 = LayoutKt.modifierMaterializerOf(border_xT4_qwU2)
                if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
                composer.startReusableNode()
                if (composer.inserting) composer.createNode(function04)
                else composer.useNode()
                val constructor_impl4 = Updater.constructor_impl(composer)
                val function24 = ComposeNodeHelper.r(companion, constructor_impl4, rememberBoxMeasurePolicy3, constructor_impl4, currentCompositionLocalMap4)
                if (constructor_impl4.inserting || constructor_impl4.rememberedValue() != currentCompositeKeyHash4) ComposeNodeHelper.t(currentCompositeKeyHash4, constructor_impl4, currentCompositeKeyHash4, function24)
                ComposeNodeHelper.u(0, function5, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
                IconKt.Icon_ww6aTOc(Icons.Filled.Lock, "Только оплата", SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12.0f)), Color.Companion.white_0d7_KjU, composer, 3504, 0)
                a_2.y(composer)
            }
            // Closing order must mirror the opening order exactly: lock badge, 44dp badge box,
            // 60dp column box. Each endNode pairs with one startReusableNode, and a missing or
            // extra end corrupts the slot table for every later sibling.
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // Weight 1 gives the text column all width left after the 5dp stripe and the 60dp
            // badge column.
            val modifierFillMaxHeight = SizeKt.`fillMaxHeight$default`(rowScopeInstance.`weight$default`(Modifier.Companion, 1.0f, false, 2, null), 0.0f, 1, null)
            // The start padding is left at its default of zero. Top and bottom get 2dp and the end
            // gets 6dp, so text never touches the row's right edge.
            val modifierPadding_qDBjuR0 = PaddingKt.`padding_qDBjuR0$default`(modifierFillMaxHeight, 0.0f, Dp.constructor_impl(2.0f), Dp.constructor_impl(6.0f), Dp.constructor_impl(2.0f), 1, null)
            // spaceEvenly spreads the five lines (code row, name, address, info row, money row)
            // over the full row height.
            val spaceEvenly = Arrangement.INSTANCE.spaceEvenly
            composer.startReplaceableGroup(-483455358)
            val measurePolicy2 = a_2.k(Alignment.Companion, spaceEvenly, composer, 6, -1323940314)
            val currentCompositeKeyHash5 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap5 = composer.currentCompositionLocalMap
            val function05 = companion.constructor
            val function6 = LayoutKt.modifierMaterializerOf(modifierPadding_qDBjuR0)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function05)
            else composer.useNode()
            val constructor_impl5 = Updater.constructor_impl(composer)
            val function25 = ComposeNodeHelper.r(companion, constructor_impl5, measurePolicy2, constructor_impl5, currentCompositionLocalMap5)
            if (constructor_impl5.inserting || constructor_impl5.rememberedValue() != currentCompositeKeyHash5) ComposeNodeHelper.t(currentCompositeKeyHash5, constructor_impl5, currentCompositeKeyHash5, function25)
            ComposeNodeHelper.u(0, function6, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val columnScopeInstance = ColumnScopeInstance.INSTANCE
            val vedomost = this.vedomost
            val `modifierFillMaxWidth$default` = SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null)
            val centerVertically = Alignment.Companion.centerVertically
            composer.startReplaceableGroup(693286680)
            val measurePolicy3 = a_2.i(Arrangement.INSTANCE, centerVertically, composer, 48, -1323940314)
            val currentCompositeKeyHash6 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap6 = composer.currentCompositionLocalMap
            val function06 = companion.constructor
            val function7 = LayoutKt.modifierMaterializerOf(`modifierFillMaxWidth$default`)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function06)
            else composer.useNode()
            val constructor_impl6 = Updater.constructor_impl(composer)
            val function26 = ComposeNodeHelper.r(companion, constructor_impl6, measurePolicy3, constructor_impl6, currentCompositionLocalMap6)
            if (constructor_impl6.inserting || constructor_impl6.rememberedValue() != currentCompositeKeyHash6) ComposeNodeHelper.t(currentCompositeKeyHash6, constructor_impl6, currentCompositeKeyHash6, function26)
            ComposeNodeHelper.u(0, function7, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            // The subscriber code is the only text using codeFontSize and accentColor, which sets
            // it apart from the name below.
            TextKt.Text__4IGK_g(vedomost.conscode.toString(), null, this.colors.accentColor, this.codeFontSize, null, FontWeight.Companion.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
            // Each optional element sits in its own replaceable group. Toggling gkp, onlyPaid or
            // lpuin then inserts or removes only that group instead of shifting the state of the
            // siblings after it.
            composer.startReplaceableGroup(651848511)
            if (vedomost.gkp) {
                a_2.w(6.0f, Modifier.Companion, composer, 6)
                TextKt.Text__4IGK_g("ГКП", null, this.colors.highlightColor, this.secondaryFontSize, null, FontWeight.Companion.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131026)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(651853509)
            if (this.onlyPaid) {
                SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dp.constructor_impl(6.0f)), composer, 6)
                val centerVertically2 = Alignment.Companion.centerVertically
                composer.startReplaceableGroup(693286680)
                val measurePolicy4 = a_2.i(Arrangement.INSTANCE, centerVertically2, composer, 48, -1323940314)
                val currentCompositeKeyHash7 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val currentCompositionLocalMap7 = composer.currentCompositionLocalMap
                val function07 = companion.constructor
                val function8 = LayoutKt.modifierMaterializerOf(Modifier.Companion)
                if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
                composer.startReusableNode()
                if (composer.inserting) composer.createNode(function07)
                else composer.useNode()
                val constructor_impl7 = Updater.constructor_impl(composer)
                val function27 = ComposeNodeHelper.r(companion, constructor_impl7, measurePolicy4, constructor_impl7, currentCompositionLocalMap7)
                if (constructor_impl7.inserting || constructor_impl7.rememberedValue() != currentCompositeKeyHash7) ComposeNodeHelper.t(currentCompositeKeyHash7, constructor_impl7, currentCompositeKeyHash7, function27)
                ComposeNodeHelper.u(0, function8, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
                IconKt.Icon_ww6aTOc(Icons.Filled.Lock, null, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12.0f)), Color(4293880832L), composer, 3504, 0)
                a_2.w(2.0f, Modifier.Companion, composer, 6)
                TextKt.Text__4IGK_g("ОПЛАТА", null, Color(4293880832L), this.secondaryFontSize, null, FontWeight.Companion.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196998, 0, 131026)
                a_2.y(composer)
            }
            composer.endReplaceableGroup()
            // The weighted box takes all remaining width on the code line. The integration badge
            // is centred in that space, and the consumption text is laid out after this box.
            val `modifierWeight$default` = rowScopeInstance.`weight$default`(Modifier.Companion, 1.0f, false, 2, null)
            val center3 = Alignment.Companion.center
            composer.startReplaceableGroup(733328855)
            val rememberBoxMeasurePolicy4 = BoxKt.rememberBoxMeasurePolicy(center3, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash8 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap8 = composer.currentCompositionLocalMap
            val function08 = companion.constructor
            val function9 = LayoutKt.modifierMaterializerOf(`modifierWeight$default`)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function08)
            else composer.useNode()
            val constructor_impl8 = Updater.constructor_impl(composer)
            val function28 = ComposeNodeHelper.r(companion, constructor_impl8, rememberBoxMeasurePolicy4, constructor_impl8, currentCompositionLocalMap8)
            if (constructor_impl8.inserting || constructor_impl8.rememberedValue() != currentCompositeKeyHash8) ComposeNodeHelper.t(currentCompositeKeyHash8, constructor_impl8, currentCompositeKeyHash8, function28)
            ComposeNodeHelper.u(0, function9, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            composer.startReplaceableGroup(32617189)
            if (this.pokaz.lpuin) {
                val centerVertically3 = Alignment.Companion.centerVertically
                composer.startReplaceableGroup(693286680)
                val measurePolicy5 = a_2.i(Arrangement.INSTANCE, centerVertically3, composer, 48, -1323940314)
                val currentCompositeKeyHash9 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val currentCompositionLocalMap9 = composer.currentCompositionLocalMap
                val function09 = companion.constructor
                val function10 = LayoutKt.modifierMaterializerOf(Modifier.Companion)
                if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
                composer.startReusableNode()
                if (composer.inserting) composer.createNode(function09)
                else composer.useNode()
                val constructor_impl9 = Updater.constructor_impl(composer)
                val function29 = ComposeNodeHelper.r(companion, constructor_impl9, measurePolicy5, constructor_impl9, currentCompositionLocalMap9)
                if (constructor_impl9.inserting || constructor_impl9.rememberedValue() != currentCompositeKeyHash9) ComposeNodeHelper.t(currentCompositeKeyHash9, constructor_impl9, currentCompositeKeyHash9, function29)
                ComposeNodeHelper.u(0, function10, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
                IconKt.Icon_ww6aTOc(Icons.Filled.Verified, null, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16.0f)), this.colors.highlightColor, composer, 432, 0)
                a_2.w(2.0f, Modifier.Companion, composer, 6)
                // Font size is derived from baseFontSize minus 2 and then passed through
                // RangesKt.a with 7. For example, a base of 14 starts from 12.
                TextKt.Text__4IGK_g("ИНТЕГРАЦИЯ", null, this.colors.highlightColor, TextUnitKt.getSp(RangesKt.a(this.baseFontSize - 2.0f, 7.0f)), null, FontWeight.Companion.extraBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131026)
                a_2.y(composer)
            }
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // The two branches use different group keys. Switching noMeter therefore swaps the
            // whole group rather than reusing the other branch's text slot.
            if (this.noMeter) {
                composer.startReplaceableGroup(651877528)
                // Replaces the consumption line entirely, so a row without a meter never shows a
                // figure.
                TextKt.Text__4IGK_g("нет прибора учёта", null, this.colors.noMeterColor, this.primaryFontSize, null, FontWeight.Companion.black, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131026)
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-1266515465)
                // Consumption is taken for the pokaz's own period, not a period chosen by the
                // screen.
                val consumption = this.pokaz.consumption(this.pokaz.period)
                // Shown only for a positive consumption; zero or negative leaves this slot empty,
                // and the weighted box still holds its width.
                if (consumption > 0) TextKt.Text__4IGK_g(g_2.l("Расход: ", consumption, " м³"), null, this.colors.highlightColor, this.primaryFontSize, null, FontWeight.Companion.black, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
                composer.endReplaceableGroup()
            }
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // Name and address are limited to one line with ellipsis, which keeps row height
            // independent of text length.
            TextKt.Text__4IGK_g(vedomost.consname, null, this.textColor, this.primaryFontSize, null, FontWeight.Companion.semiBold, null, 0L, null, null, 0L, TextOverflow.Companion.ellipsis_gIe3tQ8, false, 1, 0, null, null, composer, 196608, 3120, 120786)
            TextKt.Text__4IGK_g(vedomost.adres, null, this.textColor, this.secondaryFontSize, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.ellipsis_gIe3tQ8, false, 1, 0, null, null, composer, 0, 3120, 120818)
            val `modifierFillMaxWidth$default2` = SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null)
            // spaceBetween pins the first element to the start and the last to the end, so the
            // flag list sits on the right when present.
            val spaceBetween = Arrangement.INSTANCE.spaceBetween
            composer.startReplaceableGroup(693286680)
            val measurePolicy6 = a_2.C(Alignment.Companion, spaceBetween, composer, 6, -1323940314)
            val currentCompositeKeyHash10 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap10 = composer.currentCompositionLocalMap
            val function0_2 = companion.constructor
            val function11 = LayoutKt.modifierMaterializerOf(`modifierFillMaxWidth$default2`)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function0_2)
            else composer.useNode()
            val constructor_impl10 = Updater.constructor_impl(composer)
            val function213 = ComposeNodeHelper.r(companion, constructor_impl10, measurePolicy6, constructor_impl10, currentCompositionLocalMap10)
            if (constructor_impl10.inserting || constructor_impl10.rememberedValue() != currentCompositeKeyHash10) ComposeNodeHelper.t(currentCompositeKeyHash10, constructor_impl10, currentCompositeKeyHash10, function213)
            ComposeNodeHelper.u(0, function11, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            // Always shown, even when a value is empty or zero, so the three fields keep fixed
            // positions separated by " | ".
            TextKt.Text__4IGK_g("ОВМ: " + vedomost.whcode + " | Гр: " + vedomost.gday + " | Чел: " + vedomost.qpeople, null, this.textColor, this.secondaryFontSize, null, FontWeight.Companion.medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
            val sb = StringBuilder()
            if (vedomost.otkl) sb.append("ОТКЛ ")
            if (vedomost.predpis) sb.append("Пред ")
            if (vedomost.lgot) sb.append("Льг ")
            if (vedomost.vynos) sb.append("Вын ")
            val trim = StringsKt.T(sb.toString()).toString()
            composer.startReplaceableGroup(651911236)
            // The bracketed flag list is drawn only when the processed text is non-empty; with no
            // flags set, no element is added to the row.
            if (trim.length > 0) TextKt.Text__4IGK_g(ComposeShapeHelpers.concatThree("[", trim, "]"), null, this.colors.alertColor, this.secondaryFontSize, null, FontWeight.Companion.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            val `modifierFillMaxWidth$default3` = SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null)
            val spaceBetween2 = Arrangement.INSTANCE.spaceBetween
            composer.startReplaceableGroup(693286680)
            val measurePolicy7 = a_2.C(Alignment.Companion, spaceBetween2, composer, 6, -1323940314)
            val currentCompositeKeyHash11 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap11 = composer.currentCompositionLocalMap
            val function0_3 = companion.constructor
            val function12 = LayoutKt.modifierMaterializerOf(`modifierFillMaxWidth$default3`)
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(function0_3)
            else composer.useNode()
            val constructor_impl11 = Updater.constructor_impl(composer)
            val function214 = ComposeNodeHelper.r(companion, constructor_impl11, measurePolicy7, constructor_impl11, currentCompositionLocalMap11)
            if (constructor_impl11.inserting || constructor_impl11.rememberedValue() != currentCompositeKeyHash11) ComposeNodeHelper.t(currentCompositeKeyHash11, constructor_impl11, currentCompositeKeyHash11, function214)
            ComposeNodeHelper.u(0, function12, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            composer.startReplaceableGroup(651918709)
            // Debt is shown only when positive; zero or a negative balance hides it.
            if (vedomost.dolg > 0) TextKt.Text__4IGK_g(g_2.k("Долг: ", vedomost.dolg), null, this.colors.alertColor, this.secondaryFontSize, null, FontWeight.Companion.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(651923232)
            // The payment date and amount are shown only for a positive sum. The date is formatted
            // even though only the amount is tested.
            if (vedomost.summa > 0) {
                // The currency suffix is appended with no space, e.g. an amount of 1500 renders as
                // "1500тг" after the date.
                TextKt.Text__4IGK_g(DateUtils.formatShortDate(vedomost.pdate) + " " + vedomost.summa + "тг", null, this.colors.accentColor, this.secondaryFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131058)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(651928096)
            if (vedomost.koplateE > 0) TextKt.Text__4IGK_g(g_2.k("К опл: ", vedomost.koplateE), null, this.colors.highlightColor, this.secondaryFontSize, null, FontWeight.Companion.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026)
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            return
        }
        composer.skipToGroupEnd()
    }

}
