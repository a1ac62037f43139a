/*
 * Static helpers that each bundle a short, fixed sequence of calls: string building, protobuf
 * varint size sums, hash mixing, Room query binding, camera surface-combination assembly, Compose
 * remembered values, Koin factory indexing and scope lookup, vector path segments and SQL
 * execution. The class keeps no state, so each method depends only on its arguments and on the
 * objects it mutates. Where a method mutates an argument (builder, composer, module, map, list,
 * path or database), that change is the point of the call and stays after it returns.
 */
package androidx.compose.ui.graphics;

import android.os.CancellationSignal;

import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.fragment.app.Fragment;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.settings.actions.SettingsChangeDispatcher;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtp;
import com.alnotec.mobile.ui.screens.settings.SettingsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import koin.AppModuleDefinition;
import koin.AppModuleFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.compose.KoinApplicationKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public abstract class g_2 {
    /**
     * Appends the parts in argument order, with ints written as decimal text; for example 3, "x",
     * 4 and ")" append "3x4)".
     */
    public static void A(StringBuilder builder, int first, String separator, int second, String suffix) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
    }

    /**
     * Concatenates the four strings in argument order onto the caller's builder; a null string
     * appends the text "null".
     */
    public static void B(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Adds three offsets to the varint size of value. Int overflow wraps silently.
     */
    public static int C(int value, int first, int second, int third) {
        // Unsigned varint size: 300 needs two 7-bit groups, so C(300, 1, 2, 3) is 2 + 1 + 2 + 3 =
        // 8, and a negative value always counts as 5 bytes.
        return CodedOutputStream.computeUInt32SizeNoTag(value) + first + second + third;
    }

    // Fails with a ClassCastException for any non-null value.
    public static void D(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Same sum as C with two offsets; 127 fits one varint byte, so a(127, 2, 3) is 6, while a(128,
     * 2, 3) is 7.
     */
    public static int a(int value, int first, int second) {
        return CodedOutputStream.computeUInt32SizeNoTag(value) + first + second;
    }

    public static int b(int value, int first, int second, int third) {
        return CodedOutputStream.computeUInt32SizeNoTag(value) + first + second + third;
    }

    /**
     * Long.hashCode XORs the high and low 32 bits, then offset is added and the sum multiplied,
     * wrapping on overflow; c(1, 0, 31) is 31.
     */
    public static int c(long value, int offset, int multiplier) {
        return (Long.hashCode(value) + offset) * multiplier;
    }

    /**
     * Uses the List contract hash of the elements, so an empty list hashes to 1 and d(empty, 0,
     * 31) is 31; a null list throws NullPointerException.
     */
    public static int d(List list, int offset, int multiplier) {
        return (list.hashCode() + offset) * multiplier;
    }

    /**
     * Binds value to the query's 1-based placeholder index and returns a new CancellationSignal
     * that is not linked to the query.
     */
    public static CancellationSignal e(RoomSQLiteQuery query, int index, String value) {
        query.bindString(index, value);
        return new CancellationSignal();
    }

    /**
     * Adds the new config to combination but appends finished to the list; the two differ unless
     * the caller passes the same object, and the returned combination starts empty.
     */
    public static SurfaceCombination f(SurfaceConfig.ConfigType configType, SurfaceConfig.ConfigSize configSize, SurfaceCombination combination, ArrayList combinations, SurfaceCombination finished) {
        combination.addSurfaceConfig(SurfaceConfig.create(configType, configSize));
        combinations.add(finished);
        return new SurfaceCombination();
    }

    /**
     * Stores the new dispatcher in the composer's current remembered slot, so this must run where
     * the caller has opened that slot.
     */
    public static SettingsChangeDispatcher g(SettingsViewModel settingsViewModel, int mode, Composer composer) {
        SettingsChangeDispatcher settingsChangeDispatcher = new SettingsChangeDispatcher(settingsViewModel, mode);
        composer.updateRememberedValue(settingsChangeDispatcher);
        return settingsChangeDispatcher;
    }

    public static AppModuleFactory h(org.koin.core.module.Module module, FactoryInstanceFactory factoryInstanceFactory, int mode) {
        new KoinDefinition(module, factoryInstanceFactory);
        return new AppModuleFactory(mode);
    }

    public static AppModuleDefinition i(org.koin.core.module.Module module, SingleInstanceFactory singleInstanceFactory, int mode) {
        new KoinDefinition(module, singleInstanceFactory);
        return new AppModuleDefinition(mode);
    }

    /**
     * Resolves the instance from the Koin scope by the Kotlin class of type, qualifier and
     * parameter supplier, then stores it in the current remembered slot.
     */
    public static Object j(Class type, Scope scope, Qualifier qualifier, Function0 parameters, Composer composer) {
        Object instance = scope.get(Reflection.getOrCreateKotlinClass(type), qualifier, parameters);
        composer.updateRememberedValue(instance);
        return instance;
    }

    /**
     * For example k("id=", 5) returns "id=5".
     */
    public static String k(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String l(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * The fragment is appended through its toString.
     */
    public static String m(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    /**
     * Both TableInfo values are appended through toString, expected first and found second.
     */
    public static String n(String prefix, TableInfo expected, String separator, TableInfo found) {
        return new StringBuilder(prefix).append(expected).append(separator).append(found).toString();
    }

    public static String o(String prefix, String value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Mutates the caller's builder, so it keeps the appended text after the string is returned.
     */
    public static String p(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder itself rather than a string, so the caller can keep appending.
     */
    public static StringBuilder q(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder r(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * A second column with the same name replaces the first in the map; a negative capacity makes
     * HashSet throw IllegalArgumentException.
     */
    public static HashSet s(HashMap columns, String name, TableInfo.Column column, int capacity) {
        columns.put(name, column);
        return new HashSet(capacity);
    }

    /**
     * Wraps the definition in a factory that creates a new instance for each request and indexes
     * it under the definition's primary type.
     */
    public static FactoryInstanceFactory t(BeanDefinition beanDefinition, org.koin.core.module.Module module) {
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition);
        module.indexPrimaryType(factoryInstanceFactory);
        return factoryInstanceFactory;
    }

    /**
     * Same as t, but the single factory keeps one shared instance.
     */
    public static SingleInstanceFactory u(BeanDefinition beanDefinition, org.koin.core.module.Module module) {
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        return singleInstanceFactory;
    }

    /**
     * Opens the outer group, reads the current Koin scope, then opens and closes an inner group;
     * the outer group stays open, so the caller must end it.
     */
    public static Scope v(Composer composer, int groupKey, Composer scopeComposer, int changed, int innerGroupKey) {
        composer.startReplaceableGroup(groupKey);
        Scope scope = KoinApplicationKt.currentKoinScope(scopeComposer, changed);
        composer.startReplaceableGroup(innerGroupKey);
        composer.endReplaceableGroup();
        return scope;
    }

    /**
     * Starting at (0, 0), w(p, 2, 5, 5, 1) moves to (0, 2), draws to (5, 5), then ends at (1, 5).
     */
    public static void w(PathBuilder pathBuilder, float dy, float x, float y, float x2) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.lineTo(x, y);
        pathBuilder.horizontalLineTo(x2);
    }

    /**
     * Passes the four strings to database.execSQL strictly in order, from first to fourth.
     */
    public static void x(SupportSQLiteDatabase database, String first, String second, String third, String fourth) {
        // If a statement throws, the later ones do not run, and earlier ones stay applied unless
        // the caller wraps them in a transaction.
        database.execSQL(first);
        database.execSQL(second);
        database.execSQL(third);
        database.execSQL(fourth);
    }

    // Fails with a ClassCastException for any non-null value.
    public static void y(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    // Always fails with a ClassCastException.
    public static void z(Object value) {
        throw new ClassCastException();
    }
}
