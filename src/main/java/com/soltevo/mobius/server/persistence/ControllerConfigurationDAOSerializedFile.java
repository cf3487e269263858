package com.soltevo.mobius.server.persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the controller configurations as a serialized list of {@link ControllerConfiguration}s in
 * one file.
 */
public class ControllerConfigurationDAOSerializedFile implements ControllerConfigurationDAO {
	private static final String className = ControllerConfigurationDAOSerializedFile.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	private final File file;
	private ArrayList<ControllerConfiguration> controllers = new ArrayList<ControllerConfiguration>();

	/**
	 * @param fileName The file the configurations are kept in
	 */
	public ControllerConfigurationDAOSerializedFile(String fileName) {
		this.file = new File(fileName);
	}

	/**
	 * Reads the file; a missing or unreadable file leaves the store empty.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public synchronized void initialize() {
		if (!file.exists()) {
			logger.info("No controller configurations stored yet in " + file.getAbsolutePath());
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			controllers = (ArrayList<ControllerConfiguration>) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			logger.log(Level.SEVERE, "Cannot read the controller configurations from "
					+ file.getAbsolutePath(), e);
		}
	}

	@Override
	public synchronized Collection<ControllerConfiguration> load() {
		return new ArrayList<ControllerConfiguration>(controllers);
	}

	/**
	 * @throws UncheckedIOException when the file cannot be written
	 */
	@Override
	public synchronized void save(Collection<ControllerConfiguration> controllers) {
		this.controllers = new ArrayList<ControllerConfiguration>(controllers);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(this.controllers);
		} catch (IOException e) {
			logger.throwing(className, "save", e);
			throw new UncheckedIOException(e);
		}
	}
}
