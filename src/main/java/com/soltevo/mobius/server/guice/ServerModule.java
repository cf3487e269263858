/*
 * Guice module for the dispatch layer: it maps each shared action class to its server handler,
 * binds the i18n message bundle and the storage configuration, and requests static injection for
 * several utility classes. Provider methods supply the validator, the controller and preference
 * DAOs, the volume maximums and the off-tap ControllerManager. Files are placed under VSC_DIR when
 * that directory exists; otherwise a bare relative name is used, resolved against the process
 * working directory. ControllerManagerInstance is an eager singleton, so it is built when the
 * injector is created rather than on first use.
 */
package com.soltevo.mobius.server.guice;

import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.gwtplatform.dispatch.server.guice.HandlerModule;
import com.soltevo.mobius.rest.controller.StorageDomainController;
import com.soltevo.mobius.server.AddControllerActionHandler;
import com.soltevo.mobius.server.CloneVMActionActionHandler;
import com.soltevo.mobius.server.ConfirmCredentialsActionHandler;
import com.soltevo.mobius.server.ControllerManagerInstance;
import com.soltevo.mobius.server.CreateStorageDomainActionHandler;
import com.soltevo.mobius.server.DeleteControllerActionHandler;
import com.soltevo.mobius.server.DestroyStorageDomainActionHandler;
import com.soltevo.mobius.server.EditControllerActionHandler;
import com.soltevo.mobius.server.ExportLogsActionHandler;
import com.soltevo.mobius.server.LoadControllersActionHandler;
import com.soltevo.mobius.server.LoadDataCentersActionHandler;
import com.soltevo.mobius.server.LoadDestroyStorageDomainActionHandler;
import com.soltevo.mobius.server.LoadResizeStorageDomainActionHandler;
import com.soltevo.mobius.server.LoadStorageDomainNamesActionHandler;
import com.soltevo.mobius.server.LoadStorageDomainsActionHandler;
import com.soltevo.mobius.server.LoadUserPreferencesActionHandler;
import com.soltevo.mobius.server.LoadVMDetailsActionHandler;
import com.soltevo.mobius.server.LoadVolumeMaximumsActionHandler;
import com.soltevo.mobius.server.RefreshControllerActionHandler;
import com.soltevo.mobius.server.ResizeStorageDomainActionHandler;
import com.soltevo.mobius.server.RestSessionHeartbeatActionHandler;
import com.soltevo.mobius.server.SaveUserPreferencesActionHandler;
import com.soltevo.mobius.server.UpdateResourcesActionHandler;
import com.soltevo.mobius.server.ValidateCloneNameActionHandler;
import com.soltevo.mobius.server.cloning.VmCloner;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.i18n.Mobius;
import com.soltevo.mobius.server.persistence.ControllerConfigurationDAO;
import com.soltevo.mobius.server.persistence.ControllerConfigurationDAOSerializedFile;
import com.soltevo.mobius.server.persistence.StorageConfiguration;
import com.soltevo.mobius.server.persistence.StorageConfigurationImpl;
import com.soltevo.mobius.server.persistence.UserPreferencesDAO;
import com.soltevo.mobius.server.persistence.UserPreferencesDAOProperties;
import com.soltevo.mobius.server.persistence.VolumeMaximumDAO;
import com.soltevo.mobius.shared.action.AddControllerAction;
import com.soltevo.mobius.shared.action.CloneVMAction;
import com.soltevo.mobius.shared.action.ConfirmCredentialsAction;
import com.soltevo.mobius.shared.action.CreateStorageDomainAction;
import com.soltevo.mobius.shared.action.DeleteControllerAction;
import com.soltevo.mobius.shared.action.DestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.EditControllerAction;
import com.soltevo.mobius.shared.action.ExportLogsAction;
import com.soltevo.mobius.shared.action.LoadControllersAction;
import com.soltevo.mobius.shared.action.LoadDataCentersAction;
import com.soltevo.mobius.shared.action.LoadDestroyStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.LoadStorageDomainNames;
import com.soltevo.mobius.shared.action.LoadStorageDomainsAction;
import com.soltevo.mobius.shared.action.LoadUserPreferencesAction;
import com.soltevo.mobius.shared.action.LoadVMDetailsAction;
import com.soltevo.mobius.shared.action.LoadVolumeMaximumsAction;
import com.soltevo.mobius.shared.action.RefreshControllerAction;
import com.soltevo.mobius.shared.action.ResizeStorageDomainAction;
import com.soltevo.mobius.shared.action.RestSessionHeartbeat;
import com.soltevo.mobius.shared.action.SaveUserPreferencesAction;
import com.soltevo.mobius.shared.action.UpdateResourcesAction;
import com.soltevo.mobius.shared.action.ValidateCloneNameAction;
import com.soltevo.mobius.shared.volume.VolumeMaximum;
import com.soltevo.offtap.ControllerManager;
import com.soltevo.offtap.OfftapFactory;
import com.soltevo.offtap.OfftapPreferences;

import java.io.File;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Binds the handlers and services used by the web application.
 */
public class ServerModule extends HandlerModule {
	/** the location of the VSC install */
	public static final String VSC_DIR = File.separator + "usr" + File.separator + "local" + File.separator + "vsc" + File.separator;
	/** name of serialized file used to store the controller configurations in */
	private static final String CONTROLLER_SERIALIZATION_FILE = "controllers.dat";
	/** name of the off-tap/zapi persistor file */
	private static final String PERSISTOR_FILE = "info.x";
	/** properties file with internationalized text */
	public static final String MESSAGES_BUNDLE = "com.soltevo.mobius.server.i18n.Messages";

	/* (non-Javadoc)
	 * @see com.gwtplatform.dispatch.server.guice.HandlerModule#configureHandlers()
	 */
	@Override
	protected void configureHandlers() {
		// event handlers
		bindHandler(AddControllerAction.class, AddControllerActionHandler.class);
		// inject the external text bundle
		ResourceBundle messages = PropertyResourceBundle.getBundle(MESSAGES_BUNDLE);
		// The bundle is loaded while the module is configured, so a missing Messages properties
		// file makes injector creation fail with MissingResourceException; every ResourceBundle
		// injected with @Mobius receives this same instance.
		bind(ResourceBundle.class).annotatedWith(Mobius.class).toInstance(messages);
		// Static injection fills the static @Inject members of Messages when the injector is
		// built, so callers can use Messages without holding an injected object.
		requestStaticInjection(Messages.class);
		// The order of calls here does not matter to Guice, which resolves all bindings together
		// when the injector is created.
		bindHandler(EditControllerAction.class, EditControllerActionHandler.class);
		bindHandler(DeleteControllerAction.class, DeleteControllerActionHandler.class);
		bindHandler(UpdateResourcesAction.class, UpdateResourcesActionHandler.class);
		bindHandler(ConfirmCredentialsAction.class, ConfirmCredentialsActionHandler.class);
		bindHandler(LoadControllersAction.class, LoadControllersActionHandler.class);
		// controllerManager is instantiated on start-up for auto-discovery of controllers
		bind(ControllerManagerInstance.class).asEagerSingleton();
		// No scope is given, so each injection of StorageConfiguration gets a new
		// StorageConfigurationImpl unless that class declares a scope of its own.
		bind(StorageConfiguration.class).to(StorageConfigurationImpl.class);
		bindHandler(SaveUserPreferencesAction.class, SaveUserPreferencesActionHandler.class);
		bindHandler(LoadUserPreferencesAction.class, LoadUserPreferencesActionHandler.class);
		bindHandler(RefreshControllerAction.class, RefreshControllerActionHandler.class);
		bindHandler(CreateStorageDomainAction.class, CreateStorageDomainActionHandler.class);
		bindHandler(LoadVolumeMaximumsAction.class, LoadVolumeMaximumsActionHandler.class);
		bindHandler(CloneVMAction.class, CloneVMActionActionHandler.class);
		bindHandler(LoadDataCentersAction.class, LoadDataCentersActionHandler.class);
		bindHandler(LoadStorageDomainsAction.class, LoadStorageDomainsActionHandler.class);
		bindHandler(LoadResizeStorageDomainAction.class, LoadResizeStorageDomainActionHandler.class);
		bindHandler(ResizeStorageDomainAction.class, ResizeStorageDomainActionHandler.class);
		bindHandler(LoadDestroyStorageDomainAction.class, LoadDestroyStorageDomainActionHandler.class);
		bindHandler(DestroyStorageDomainAction.class, DestroyStorageDomainActionHandler.class);
		// These three classes get their static @Inject members filled once, at injector creation,
		// rather than per instance.
		requestStaticInjection(StorageDomainUtil.class);
		requestStaticInjection(VmCloner.class);
		requestStaticInjection(StorageDomainController.class);
		bindHandler(LoadVMDetailsAction.class, LoadVMDetailsActionHandler.class);
		bindHandler(ExportLogsAction.class, ExportLogsActionHandler.class);
		bindHandler(RestSessionHeartbeat.class, RestSessionHeartbeatActionHandler.class);
		bindHandler(LoadStorageDomainNames.class, LoadStorageDomainNamesActionHandler.class);
		bindHandler(ValidateCloneNameAction.class, ValidateCloneNameActionHandler.class);
	}

	/**
	 * Provides the {@code Validator} object for on-demand validation.
	 * 
	 * @return the {@code Validator} object
	 */
	@Provides
	protected Validator getValidator() {
		// Unscoped, so each injection builds a new default ValidatorFactory and takes a Validator
		// from it; if no Bean Validation provider is on the classpath, a ValidationException is
		// thrown here.
		return Validation.buildDefaultValidatorFactory().getValidator();
	}

	/**
	 * Provides the {@code ControllerConfigurationDAO} object for Guice.
	 * 
	 * @return the {@code ControllerConfigurationDAO} object
	 */
	@Provides
	@Singleton
	protected ControllerConfigurationDAO getControllerConfigs() {
		String csFile = CONTROLLER_SERIALIZATION_FILE;
		// Example: with File.separator "/" and /usr/local/vsc/ present, the path becomes
		// /usr/local/vsc/controllers.dat; otherwise it stays controllers.dat, relative to the
		// working directory.
		if (new File(VSC_DIR).exists()) {
			csFile = VSC_DIR + csFile;
		}
		ControllerConfigurationDAO controllerDAO = new ControllerConfigurationDAOSerializedFile(csFile);
		// initialize() runs before the DAO is handed out, and @Singleton makes every consumer
		// share this one initialized instance.
		controllerDAO.initialize();
		return controllerDAO;
	}

	/**
	 * Provides the {@code UserPreferencesDAO} object for Guice.
	 * 
	 * @return the {@code UserPreferencesDAO} object
	 */
	@Provides
	@Singleton
	protected UserPreferencesDAO getUserPreferences() {
		// No file path is passed here, unlike the controller DAO; the instance is initialized
		// before first use and then shared.
		UserPreferencesDAO prefsDAO = new UserPreferencesDAOProperties();
		prefsDAO.initialize();
		return prefsDAO;

	}

	/**
	 * Provides the {@code VolumeMaximum} object for Guice.
	 * 
	 * @return the {@code VolumeMaximum} object
	 */
	@Provides
	@Singleton
	protected VolumeMaximum getVolumeMaximums() {
		// Loaded on the first request for VolumeMaximum; @Singleton makes later injections reuse
		// that same object.
		return VolumeMaximumDAO.loadVolumeMaximums();
	}

	/**
	 * Provide a {@code ControllerManager} for Guice.
	 * 
	 * @return the {@code ControllerManager}
	 */
	@Provides
	protected ControllerManager getControllerManager() {
		String persistorFile = PERSISTOR_FILE;
		// Same rule as the controller file: /usr/local/vsc/info.x when the VSC directory exists,
		// otherwise info.x relative to the working directory.
		if (new File(VSC_DIR).exists()) {
			persistorFile = VSC_DIR + persistorFile;
		}
		Properties properties = new Properties();
		// Properties values must be strings, hence String.valueOf for the numeric timeout.
		properties.setProperty("offtap.zapiTimeout", String.valueOf(0));
		properties.setProperty("offtap.wants.retry.on.recoverable.zapi.failure", "true");
		properties.setProperty("offtap.persistor.fileName", persistorFile);
		// Unscoped, so each injection builds a new OfftapFactory and ControllerManager, all
		// pointing at the same persistor file.
		return new OfftapFactory(new OfftapPreferences(properties)).getControllerManager();
	}
}
