package com.alnotec.mobile.domain.repository;

import com.alnotec.mobile.data.local.DispatchingLambda;
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl;
import com.alnotec.mobile.domain.model.ResultWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Фото приборов на сервере: отправка (по одному или пачками), скачивание и резерв.
 * Методы с последним параметром Continuation — suspend-функции для Kotlin.
 */
public interface PhotoRepository {
    /** Отправляет одно фото; успех — имя файла на сервере. */
    Object uploadPhoto(int wcode, File file, boolean promo, Continuation<? super ResultWrapper<String>> $completion);

    /** Отправляет фото способом из настроек (по одному или пачками). */
    Object uploadPendingPhotos(String empid, List<PhotoUploadItem> files, boolean promo,
            Function1<? super Float, Unit> onProgress,
            Continuation<? super ResultWrapper<? extends List<PhotoUploadBatchItemResult>>> $completion);

    /** Отправляет фото пачками по batchSize файлов. */
    Object uploadPhotosBatch(List<PhotoUploadItem> files, boolean promo, int batchSize,
            Function1<? super Float, Unit> onProgress,
            Continuation<? super ResultWrapper<? extends List<PhotoUploadBatchItemResult>>> $completion);

    /** Скачивает фото прибора в папку отправки; clientedt — дата для имени файла (мс) или null. */
    Object downloadPhoto(String empid, int wcode, Long clientedt, boolean promo,
            Continuation<? super ResultWrapper<DownloadedPhoto>> $completion);

    /** Списки фото в резерве на сервере. */
    Object getReservedPhotos(String empid, Continuation<? super ResultWrapper<ReservedPhotos>> $completion);

    /** Отправляет фото в резерв пачками по batchSize файлов. */
    Object reservePhotos(List<PhotoUploadItem> files, boolean promo, int batchSize,
            Function1<? super Float, Unit> onProgress,
            Continuation<? super ResultWrapper<? extends List<PhotoUploadBatchItemResult>>> $completion);

    abstract class DefaultImpls {
        // Default variant: the name is ignored and a fixed value of 25 is passed on.
        public static Object compressPhotos(PhotoRepository repository, String name, ArrayList photos, boolean flag,
                Continuation continuation) {
            DispatchingLambda lambda = new DispatchingLambda(9);
            // The repository must be a PhotoRepositoryImpl; any other implementation fails this
            // cast with a ClassCastException.
            return ((PhotoRepositoryImpl) repository).uploadPhotosBatch(photos, flag, 25, (Function1) lambda, continuation);
        }
    }
}
