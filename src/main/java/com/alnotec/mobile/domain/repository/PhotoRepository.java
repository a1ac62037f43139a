package com.alnotec.mobile.domain.repository;

import com.alnotec.mobile.data.local.DispatchingLambda;
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

public interface PhotoRepository {
    abstract class DefaultImpls {
        // Default variant: the name is ignored and a fixed value of 25 is passed on.
        public static Object compressPhotos(PhotoRepository repository, String name, ArrayList photos, boolean flag,
                Continuation continuation) {
            DispatchingLambda lambda = new DispatchingLambda(9);
            // The repository must be a PhotoRepositoryImpl; any other implementation fails this
            // cast with a ClassCastException.
            return ((PhotoRepositoryImpl) repository).compressPhotoList(photos, flag, 25, lambda, continuation);
        }
    }
}
