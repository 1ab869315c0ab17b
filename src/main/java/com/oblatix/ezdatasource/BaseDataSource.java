/*
 * The repository is set once in the constructor and never changes; subclasses read it through
 * getRepository.
 */
package com.oblatix.ezdatasource;

/**
 * Base of every local or remote data source: it keeps the repository that created it, so a source
 * can reach the repository's listeners and main-thread handler.
 */
public abstract class BaseDataSource {

    private final BaseRepository mRepository;

    public BaseDataSource(BaseRepository repository) {
        mRepository = repository;
    }

    public BaseRepository getRepository() {
        return mRepository;
    }
}
