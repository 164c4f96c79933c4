/*
 * Builds the app's object graph. The Builder takes a required AppModule and an optional
 * DataModule. initialize chains scoped providers: context to database to DAO to repository, with
 * the analytics manager also feeding the repository. Each inject overload fills an object created
 * elsewhere through a static helper. As a result, services, view models and the repository itself
 * share the same repository, DAO and analytics manager.
 */
package com.raldanix.voicerecorder.voicememos.didagger2;

import android.content.Context;

import app.calendar.CalendarViewModel;
import app.calendar.CalendarViewModelInjector;

import com.raldanix.voicerecorder.voicememos.RecordingServiceMembersInjector;
import com.raldanix.voicerecorder.voicememos.RecordingServiceYakin;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingServiceMembersInjector;
import com.raldanix.voicerecorder.voicememos.database.AppDatabaseYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.ScheduledRecordingFields;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.ScheduledRecordingModel;

import common.AnalyticsManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di.AppComponent;
import di.AppModule;
import di.AppModule_ProvideContextFactory;
import di.DataModule;
import di.DataModule_ProvideAnalyticsManagerFactory;
import di.DataModule_ProvideDatabaseFactory;
import di.DataModule_ProvideRecordingDaoFactory;
import di.DataModule_ProvideRecordingRepositoryFactory;

import app.files.FileViewModel;
import app.files.FileViewModelBinder;

import javax.inject.Provider;

import app.recording.RecordingBinder;
import app.recording.RecordingDao;
import app.recording.RecordingRepository;

public final class DaggerAppComponent implements AppComponent {
  /**
   * These providers are assigned only in initialize, called from the private constructor.
   */
  private Provider<AnalyticsManager> analyticsManager;

  private Provider<Context> appContext;

  private Provider<AppDatabaseYakin> database;

  private Provider<RecordingDao> recordingDao;

  private Provider<RecordingRepository> recordingRepository;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each dependency is created once per component.
  private void initialize(final Builder builder) {
    // Order matters because each factory receives provider fields set by earlier lines: database
    // needs appContext, recordingDao needs database, and recordingRepository needs
    // analyticsManager and recordingDao. Moving a line earlier would pass null.
    this.analyticsManager = DoubleCheck.provider(DataModule_ProvideAnalyticsManagerFactory.create(builder.dataModule));
    this.appContext = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.database = DoubleCheck.provider(DataModule_ProvideDatabaseFactory.create(builder.dataModule, appContext));
    this.recordingDao = DoubleCheck.provider(DataModule_ProvideRecordingDaoFactory.create(builder.dataModule, database));
    // Nothing is built here. The first get() on recordingRepository builds the analytics manager,
    // context, database, DAO and repository in dependency order.
    this.recordingRepository = DoubleCheck.provider(DataModule_ProvideRecordingRepositoryFactory.create(builder.dataModule, analyticsManager, recordingDao));
  }

  @Override
  public void inject(ScheduledRecordingService scheduledRecordingService) {
    injectScheduledRecordingService(scheduledRecordingService);
  }

  @Override
  public void inject(RecordingServiceYakin recordingServiceYakin) {
    injectRecordingService(recordingServiceYakin);
  }

  @Override
  public void inject(ScheduledRecordingModel scheduledRecordingModel) {
    injectScheduledRecordingModel(scheduledRecordingModel);
  }

  /**
   * Fills the passed repository with the component's DAO and analytics manager. It does not
   * replace the instance held by the recordingRepository provider.
   */
  @Override
  public void inject(RecordingRepository recordingRepository) {
    injectRecordingRepository(recordingRepository);
  }

  @Override
  public void inject(CalendarViewModel calendarViewModel) {
    injectCalendarViewModel(calendarViewModel);
  }

  @Override
  public void inject(FileViewModel fileViewModel) {
    injectFileViewModel(fileViewModel);
  }

  /**
   * Every inject helper returns the same instance it received, so callers may chain or ignore the
   * result.
   */
  private FileViewModel injectFileViewModel(FileViewModel instance) {
    FileViewModelBinder.setController(instance, recordingRepository.get());
    return instance;
  }

  private RecordingServiceYakin injectRecordingService(RecordingServiceYakin instance) {
    RecordingServiceMembersInjector.injectRepository(instance, recordingRepository.get());
    return instance;
  }

  private RecordingRepository injectRecordingRepository(RecordingRepository instance) {
    RecordingBinder.bindDao(instance, recordingDao.get());
    RecordingBinder.bindSource(instance, analyticsManager.get());
    return instance;
  }

  private ScheduledRecordingModel injectScheduledRecordingModel(
      ScheduledRecordingModel instance) {
    ScheduledRecordingFields.injectRepository(instance, recordingRepository.get());
    return instance;
  }

  private ScheduledRecordingService injectScheduledRecordingService(
      ScheduledRecordingService instance) {
    ScheduledRecordingServiceMembersInjector.injectRepository(instance, recordingRepository.get());
    return instance;
  }

  private CalendarViewModel injectCalendarViewModel(CalendarViewModel instance) {
    CalendarViewModelInjector.injectRepository(instance, recordingRepository.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private DataModule dataModule;

    private Builder() {
    }

    /**
     * checkNotNull throws on null, so a null module can never be stored.
     */
    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * A missing DataModule is replaced with a fresh one. A missing AppModule throws
     * IllegalStateException naming the class, because the context provider depends on it.
     */
    public AppComponent build() {
      if(dataModule == null) {
        this.dataModule = new DataModule();
      }
      if(appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Optional: without this call, build supplies a default DataModule.
     */
    public Builder setDataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
