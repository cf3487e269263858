/*
 * Creates rapid clones of a source VM or template through the oVirt engine SDK, duplicating each
 * disk's files on the storage controller instead of copying disk data through the engine.
 * createClones fetches the source and splits the work across new storage domains when several are
 * requested. It then makes sure the disks sit on the destination domain, through a temporary
 * template when needed, and starts one thread per clone name; each thread creates the VM, clones
 * and registers each disk, attaches it and optionally starts the clone. Every step that leaves
 * something behind registers a rollback action on a Task, and each clone's task hangs off the
 * overall task, so a failure rolls back the clones made so far. The Api connection opened in the
 * constructor is shared by all methods and rollback actions.
 */
package com.soltevo.mobius.server.cloning;

import com.google.inject.Inject;
import com.soltevo.mobius.server.ControllerManagerInstance;
import com.soltevo.mobius.server.domain.StorageDomainUtil;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.server.persistence.UserPreferencesDAOProperties;
import com.soltevo.mobius.server.rhev.RHEVConnectionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.server.tasks.RollbackAction;
import com.soltevo.mobius.server.tasks.RollbackFailedException;
import com.soltevo.mobius.server.tasks.Task;
import com.soltevo.mobius.server.tasks.Transactional;
import com.soltevo.mobius.server.util.VMCloneException;
import com.soltevo.mobius.server.util.VSCException;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.offtap.ControllerManager;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaProtocolException;

import org.apache.http.client.ClientProtocolException;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.StorageDomain;
import org.ovirt.engine.sdk.decorators.StorageDomainDisk;
import org.ovirt.engine.sdk.decorators.Template;
import org.ovirt.engine.sdk.decorators.TemplateDisk;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.decorators.VMCdRom;
import org.ovirt.engine.sdk.decorators.VMDisk;
import org.ovirt.engine.sdk.decorators.VMNIC;
import org.ovirt.engine.sdk.decorators.VMTag;
import org.ovirt.engine.sdk.entities.Action;
import org.ovirt.engine.sdk.entities.CPU;
import org.ovirt.engine.sdk.entities.CdRom;
import org.ovirt.engine.sdk.entities.CdRoms;
import org.ovirt.engine.sdk.entities.Cluster;
import org.ovirt.engine.sdk.entities.CpuTopology;
import org.ovirt.engine.sdk.entities.Disk;
import org.ovirt.engine.sdk.entities.Host;
import org.ovirt.engine.sdk.entities.NIC;
import org.ovirt.engine.sdk.entities.StorageDomains;
import org.ovirt.engine.sdk.entities.Tag;
import org.ovirt.engine.sdk.entities.Tags;
import org.ovirt.engine.sdk.entities.VmPlacementPolicy;
import org.ovirt.engine.sdk.exceptions.ServerException;

/**
 * Inherits the rollback(...) helpers used below from Transactional; each public cloning call
 * builds its own Task tree and rolls it back through them.
 */
public class VmCloner extends Transactional {

    /**
     * Source-class name passed to the logger's entering, exiting and throwing calls.
     */
    private static String className = VmCloner.class.getSimpleName();

    @Inject
    private static UserPreferencesDAOProperties prefs;
    @Inject
    private static ControllerManagerInstance cmi;
    /**
     * Engine connection opened once in the constructor and reused by all engine calls, including
     * those made from clone threads and from rollback actions.
     */
    private Api rhevApi;

    private static final Logger logger = Logger.getLogger(VmCloner.class.getName());

    /**
     * 600 * 1000 ms divided by the 500 ms interval gives 1200 polls, so each wait for a template
     * or a disk lasts at most about ten minutes; the error messages report the same limit as
     * IMAGE_UNLOCK_WAIT / 60 / 1000 = 10 minutes.
     */
    private static final int IMAGE_UNLOCK_WAIT = 600 * 1000; // Time that we will wait for Images to become
                                                             // unlocked (in milliseconds)
    private static final int UNLOCK_CHECK_INTERVAL = 500; // Time between checks for image unlock success (in
                                                          // milliseconds)

    public VmCloner(RHEVServerInfo serverInfo) throws RHEVConnectionException {
        try {
            // A failed connection is printed and rethrown, so no VmCloner exists without a live
            // Api.
            this.rhevApi = RHEVConnectionManager.createConnection(serverInfo);
        } catch (RHEVConnectionException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void createClones(CloningModel cloneModel) throws VSCException, ServerException, IOException,
            CloningException, NaAuthenticationException,
            NaAPIFailedException, NaProtocolException {
        // The clone names are computed once here from the model's base name, count, start number
        // and increment, and drive both the per-domain split and the per-clone threads.
        createClones(cloneModel, buildCloneNames(cloneModel));
    }

    private void createClones(CloningModel cloneModel, List<String> cloneNames) throws VSCException, ServerException,
            IOException, CloningException, NaAuthenticationException,
            NaAPIFailedException, NaProtocolException {
        // Works on one list of clone names; it calls itself once per new storage domain when the
        // wizard asked for more than one.
        logger.entering(className, "createClones", cloneModel);

        Task createClonesTask =
                new Task("Create Clones", "Create rapid clones of the VM.");

        VM sourceVM = null;
        Template sourceTemplate = null;

        // The context id must be a UUID string, or UUID.fromString throws IllegalArgumentException
        // before anything is fetched.
        UUID contextId = UUID.fromString(cloneModel.getVMContext());

        try {
            // Exactly one of sourceTemplate and sourceVM is fetched; sourceVM == null is used
            // below to mean the source is a template.
            if (cloneModel.isTemplateContext()) {
                sourceTemplate = rhevApi.getTemplates().get(contextId);
            } else {
                sourceVM = rhevApi.getVMs().get(contextId);
            }
        } catch (ServerException | IOException e) {
            logger.severe("Could not get the SourceVM");
            logger.throwing(className, "createClones", e);
            throw e;
        }

        if (sourceVM != null) {
            logger.fine("VM Power State: " + sourceVM.getStatus().getState());

            // Cloning copies the disk files directly, so a VM source must be in the "down" state;
            // any other state stops the call before anything is created.
            if (!sourceVM.getStatus().getState().equals("down")) {
                logger.severe("VM is not shutdown, please shut the VM down before cloning");
                throw new CloningException("VM is not in the 'down' state." +
                        " Please shut the VM down before cloning");
            }
        }

        // K > 1 new storage domains from the wizard: each is created and gets the next N/K clones, in clone
        // order, through these same steps.
        DomainProvisioningModel newDomains = cloneModel.getNewStorageDomain();
        // Worked split: 6 names over 3 domains gives perDomain 2, so domain 1 gets names 0–1,
        // domain 2 gets 2–3 and domain 3 gets 4–5.
        if (newDomains != null && newDomains.getStorageDomainCount() > 1) {
            int count = newDomains.getStorageDomainCount();
            int perDomain = cloneNames.size() / count;
            for (int i = 1; i <= count; i++) {
                CloningModel domainModel = new CloningModel(cloneModel);
                // The per-domain model is given a count of 1 so the recursive call takes the
                // single-domain path below instead of splitting again.
                domainModel.getNewStorageDomain().setStorageDomainCount(1);
                // Domain i takes the i-th explicit name when the wizard supplied names, otherwise
                // a name built from NAME_FORMAT with the base name and the 1-based index i.
                domainModel.getNewStorageDomain().setDomainName(newDomains.shouldSetStorageDomainNames()
                        ? newDomains.getStorageDomainNames().get(i - 1)
                        : String.format(StorageDomainUtil.NAME_FORMAT, newDomains.getDomainName(), i));
                createClones(domainModel, cloneNames.subList((i - 1) * perDomain, i * perDomain));
            }
            // Every clone was handled by the recursive calls, so nothing below runs for the
            // multi-domain model itself.
            return;
        }

        // A new storage domain from the wizard is created first and becomes the destination.
        if (cloneModel.getNewStorageDomain() != null) {
            // The new domain is looked up by the name createStorageDomain returns and stored as
            // the destination DTO, so the lookups below use it like a domain chosen in the wizard.
            String name = new StorageDomainUtil(rhevApi).createStorageDomain(cloneModel.getNewStorageDomain());
            cloneModel.setDestinationStorageDomain(
                    StorageDomainUtil.dtoFromStorageDomain(rhevApi.getStorageDomains().get(name)));
        }

        StorageDomain destinationStorageDomain = rhevApi.getStorageDomains().get(
                UUID.fromString(cloneModel.getDestinationStorageDomain().getId()));

        // Three ways to get disks onto the destination: template disks are copied there, VM disks
        // that are off the destination or not raw go through a temporary template, and raw VM
        // disks already on the destination are used in place.
        Set<CloneDiskInfo> disksToClone;
        if (sourceVM == null) {
            disksToClone = wrapTemplateDisks(sourceTemplate, cloneModel, destinationStorageDomain);
        } else if (diskMoveNeeded(sourceVM, cloneModel.getDestinationStorageDomain().getId())) {
            disksToClone = moveDisksToDestination(sourceVM,
                    cloneModel .getActiveController().getModel(),
                    destinationStorageDomain,
                    cloneModel.getCloneName(),
                    createClonesTask);
        } else {
            disksToClone = wrapDisks(sourceVM, cloneModel, destinationStorageDomain);
        }

        try {
            // One base spec serves every clone; only its name changes per clone, inside cloneVM.
            org.ovirt.engine.sdk.entities.VM baseCloneSpec;
            if (sourceVM == null) {
                baseCloneSpec = buildBaseCloneVMSpec(sourceTemplate, cloneModel);
            } else {
                baseCloneSpec = buildBaseCloneVMSpec(sourceVM, cloneModel);
            }

            List<Thread> cloningThreads = new ArrayList<Thread>();
            // Clone threads add to this list concurrently, hence the synchronized wrapper; it is
            // read only after all threads are joined.
            final List<Exception> exceptions = Collections.synchronizedList(new ArrayList<Exception>());
            for (String cloneName : cloneNames) {
                final String fCloneName = cloneName;
                final VM fSourceVM = sourceVM;
                final org.ovirt.engine.sdk.entities.VM fBaseCloneSpec = baseCloneSpec;
                final CloningModel fCloneModel = cloneModel;

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Task cloneVMTask =
                                    new Task("Create VM Clone", "Create clone " + fCloneName + " of the VM");
                            // Rolled back with createClonesTask when this or any other clone fails.
                            createClonesTask.addRollbackAction(new CloneTaskRollbackAction(cloneVMTask));

                            // cloneVM is synchronized, so concurrent threads take turns setting
                            // the name on the shared spec and posting it.
                            VM clonedVM = cloneVM(fSourceVM, fBaseCloneSpec, fCloneName);
                            if (clonedVM == null) {
                                throw new VMCloneException("Failed to create VM clone " + fCloneName);
                            }
                            cloneVMTask.addRollbackAction(new ClonedVMRollbackAction(clonedVM));

                            // Each clone gets its own copies of every source disk; the source
                            // entries in disksToClone are only read here.
                            for (CloneDiskInfo sourceDisk : disksToClone) {
                                Disk clonedDisk = cloneDisk(sourceDisk, fCloneModel,
                                        cloneVMTask);
                                if (clonedDisk == null) {
                                    rollback(cloneVMTask, "Failed to clone the disk " + sourceDisk.getName());
                                } else {
                                    attachDisk(clonedDisk, clonedVM);
                                }
                            }

                            // Start is requested only after every disk has been attached; the
                            // Action carries an empty VM entity.
                            if (cloneModel.isPowerOn()) {
                                clonedVM.start(new Action() {{
                                    setVm(new org.ovirt.engine.sdk.entities.VM());
                                } });
                            }
                        }
                        catch (Exception e) {
                            // Errors are logged per clone and collected instead of thrown, so the
                            // other threads keep running and are all joined before any rollback
                            // starts.
                            logger.log(Level.SEVERE, "Error occurred while creating clone "
                                    + fCloneName, e);
                            exceptions.add(e);
                        }
                    }
                };

                // Each thread is named after its clone so the log lines below identify it.
                Thread cloneThread = new Thread(runnable, cloneName);
                cloneThread.start();
                cloningThreads.add(cloneThread);
            }

            for (Thread thread : cloningThreads) {
                logger.finest("Waiting for thread " + thread.getName() + " to finish...");
                // join throws InterruptedException, which the catch below turns into a rollback
                // like any other failure.
                thread.join();
                logger.finest("Thread " + thread.getName() + " complete.");
            }

            if (!exceptions.isEmpty()) {
                // Only the first collected error is rethrown; the rest were already logged by
                // their threads.
                throw exceptions.get(0);
            }

            // When the source was a VM, a temporary template may have been created in order to copy the source
            // VM's data to the destination storage domain. Once the clones are done, clean up the temporary template.
            if (!cloneModel.isTemplateContext()) {
                // The name is built from the same clone name that moveDisksToDestination used, so
                // it finds the temporary template if one was made; when none exists the lookup is
                // null and nothing is deleted.
                Template template =
                        rhevApi.getTemplates().get(getTemplateName(cloneModel.getCloneName()));
                if (template != null) {
                    template.delete();
                }
            }
        } catch (Exception e) {
            // Rolls back the whole task tree: the temporary template action and each clone's task
            // with its VM and disk actions.
            rollback(createClonesTask,
                    "Error occurred while cloning the virtual machine: " + e.getMessage(), e);
        }
        logger.exiting(className, "createClones");
    }

    /**
     * Copies each template disk to the destination domain first, so every wrapped disk describes
     * files that exist under the destination's path.
     */
    private Set<CloneDiskInfo> wrapTemplateDisks(Template sourceTemplate,
            CloningModel cloneModel, StorageDomain storageDomain)
            throws ClientProtocolException, ServerException, IOException {
        Set<CloneDiskInfo> wrappedDisks = new HashSet<CloneDiskInfo>();

        List<TemplateDisk> toClone = sourceTemplate.getDisks().list();
        for (TemplateDisk disk : toClone) {
            copyTemplateDisk(disk, storageDomain);
            ClonableDisk diskToClone = new ClonableDisk(disk, storageDomain);
            CloneDiskInfo diskInfo = new CloneDiskInfo(
                    cloneModel.getActiveController().getModel(),
                    storageDomain.getId(),
                    storageDomain.getStorage().getPath(),
                    diskToClone.getAlias(),
                    diskToClone.getId(),
                    diskToClone.getImageId(),
                    diskToClone);
            wrappedDisks.add(diskInfo);
        }

        return wrappedDisks;
    }

    /**
     * Used when every VM disk is already raw on the destination domain; the disks are wrapped as
     * they are and nothing is copied.
     */
    private Set<CloneDiskInfo> wrapDisks(VM sourceVM, CloningModel cloneModel, StorageDomain storageDomain)
            throws ClientProtocolException, ServerException, IOException {
        Set<CloneDiskInfo> wrappedDisks = new HashSet<CloneDiskInfo>();

        List<VMDisk> toClone = sourceVM.getDisks().list();
        for (VMDisk disk : toClone) {
            ClonableDisk diskToClone = new ClonableDisk(disk);
            CloneDiskInfo diskInfo = new CloneDiskInfo(
                    cloneModel.getActiveController().getModel(),
                    storageDomain.getId(),
                    storageDomain.getStorage().getPath(),
                    diskToClone.getAlias(),
                    diskToClone.getId(),
                    diskToClone.getImageId(),
                    diskToClone);
            wrappedDisks.add(diskInfo);
        }

        return wrappedDisks;
    }

    /**
     * True as soon as any disk lists a storage domain other than the destination or has a format
     * other than "raw"; for example a raw disk on the destination and a cow disk on it give true
     * because of the second disk. A VM with no disks gives false.
     */
    private boolean diskMoveNeeded(VM sourceVM, String destinationDomainID)
            throws ClientProtocolException, ServerException, IOException {

        for (VMDisk disk : sourceVM.getDisks().list()) {
            List<org.ovirt.engine.sdk.entities.StorageDomain> storageDomains =
                    disk.getStorageDomains().getStorageDomains();
            for (org.ovirt.engine.sdk.entities.StorageDomain storageDomain : storageDomains) {
                if (!destinationDomainID.equals(storageDomain.getId())) {
                    return true;
                }
            }
            if (!"raw".equals(disk.getFormat())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Turns the VM into a temporary template, waits for it and each of its disks to unlock, copies
     * each disk to the destination and wraps it with the destination controller and domain for
     * file-level cloning.
     */
    private Set<CloneDiskInfo> moveDisksToDestination(org.ovirt.engine.sdk.entities.VM sourceVM,
            NtapController destinationController,
            StorageDomain destinationStorageDomain,
            String cloneName, Task task)
            throws ClientProtocolException, ServerException, IOException,
            CloningException, VSCException, NaAuthenticationException,
            NaAPIFailedException, NaProtocolException {

        HashSet<CloneDiskInfo> destinationDisks = new HashSet<CloneDiskInfo>();

        org.ovirt.engine.sdk.entities.Template sourceTemplate =
                createTemplate(sourceVM, cloneName);

        Template resultTemplate =
                rhevApi.getTemplates().add(sourceTemplate);
        // Registered right after the add so a timeout or failed copy below still removes the
        // template; the action looks it up by name at rollback time.
        task.addRollbackAction(new DeleteTemplateRollbackAction(sourceTemplate.getName()));
        UUID templateId = UUID.fromString(resultTemplate.getId());

        int counter = IMAGE_UNLOCK_WAIT / UNLOCK_CHECK_INTERVAL;

        // A template whose state is unset counts as unlocked; the lower-casing makes "LOCKED" and
        // "locked" match alike.
        if (resultTemplate.getStatus().isSetState() &&
                ("locked".equals(resultTemplate.getStatus().getState().toLowerCase()))) {
            logger.finest("waiting up to 10 minutes for image to become unlocked.");
        }

        // Polls every 500 ms and re-fetches the template by id each time, since the fetched object
        // does not refresh itself; at most 1200 polls.
        while (resultTemplate.getStatus().isSetState() &&
                ("locked".equals(resultTemplate.getStatus().getState().toLowerCase())) &&
                counter > 0) {
            counter--;
            try {
                Thread.sleep(UNLOCK_CHECK_INTERVAL);
            } catch (InterruptedException e) { }
            resultTemplate = rhevApi.getTemplates().get(templateId);
        }
        // Hitting zero polls left is treated as a timeout and ends the whole clone operation
        // through the exception.
        if (counter == 0) {
            throw new VSCException(
                    Messages.getString(MessageKey.templateLocked, resultTemplate.getName(), IMAGE_UNLOCK_WAIT / 60
                            / 1000));
        }

        for (TemplateDisk tDisk : resultTemplate.getDisks().list()) {
            UUID diskId = UUID.fromString(tDisk.getId());
            // The poll budget is reset for each disk, so each disk gets its own ten-minute wait
            // after the template's.
            counter = IMAGE_UNLOCK_WAIT / UNLOCK_CHECK_INTERVAL;

            if (tDisk.getStatus().isSetState() &&
                    ("locked".equals(tDisk.getStatus().getState().toLowerCase()))) {
                logger.finest("waiting up to 10 minutes for disk " + tDisk.getName() + " to become unlocked.");
            }
            while (tDisk.getStatus().isSetState() &&
                    ("locked".equals(tDisk.getStatus().getState().toLowerCase())) &&
                    counter > 0) {
                logger.finest("Waiting for disk to become unlocked, counter = " + counter);
                counter--;
                try {
                    Thread.sleep(UNLOCK_CHECK_INTERVAL);
                } catch (InterruptedException e) { }
                // The disk is re-read by id through the template's disk collection so the loop
                // sees its current state.
                tDisk = resultTemplate.getDisks().get(diskId);
            }
            if (counter == 0) {
                throw new VSCException(Messages.getString(MessageKey.diskLocked, tDisk.getName(),
                        resultTemplate.getName(), IMAGE_UNLOCK_WAIT / 60
                                / 1000));
            }

            // The copy must finish before the disk files are cloned, because the clone works on
            // the destination path.
            copyTemplateDisk(tDisk, destinationStorageDomain);

            // The template-disk constructor gives the wrapper the destination as its only storage
            // domain, which is the domain the cloned disks are registered in.
            ClonableDisk diskToClone = new ClonableDisk(tDisk, destinationStorageDomain);
            CloneDiskInfo destinationDisk =
                    new CloneDiskInfo(destinationController,
                            destinationStorageDomain.getId(),
                            destinationStorageDomain.getStorage().getPath(),
                            diskToClone.getAlias(),
                            diskToClone.getId(),
                            diskToClone.getImageId(),
                            diskToClone);

            destinationDisks.add(destinationDisk);
        }

        return destinationDisks;
    }

    /**
     * Asks the engine to copy a template disk to the destination domain unless that domain is
     * already one of the disk's domains, so a repeat call does no copy.
     */
    private void copyTemplateDisk(TemplateDisk disk, StorageDomain destination)
            throws ClientProtocolException, ServerException, IOException {
        logger.entering(className, "copyTemplateDisk", new Object[] { disk.getName(), destination.getName() });

        boolean contains = false;
        for (org.ovirt.engine.sdk.entities.StorageDomain domain : disk.getStorageDomains().getStorageDomains()) {
            if (domain.getId().equals(destination.getId())) {
                contains = true;
            }
        }

        if (!contains) {
            Action copyAction = new Action();
            copyAction.setStorageDomain(destination);
            // Requests a non-asynchronous copy, so the disk is expected on the destination by the
            // time the wrapping and file cloning that follow use it.
            copyAction.setAsync(false);
            logger.fine("starting copy action for disk " + disk.getName());
            disk.copy(copyAction);
        }

        logger.exiting(className, "copyTemplateDisk");
    }

    /**
     * Builds only the request entity: a template named after the clone and pointing at the source
     * VM by id; the engine creates it when it is added.
     */
    private org.ovirt.engine.sdk.entities.Template createTemplate(
            org.ovirt.engine.sdk.entities.VM sourceVM, String cloneName) {
        org.ovirt.engine.sdk.entities.Template template = new org.ovirt.engine.sdk.entities.Template();

        template.setName(getTemplateName(cloneName));

        org.ovirt.engine.sdk.entities.VM vm = new org.ovirt.engine.sdk.entities.VM();
        vm.setId(sourceVM.getId());
        template.setVm(vm);

        // Leaves the template deletable, as both the success cleanup and the rollback delete it.
        template.setDeleteProtected(false);

        return template;
    }

    private String getTemplateName(String cloneName) {
        // For clone name "web" the temporary template is "web__TEMPLATE".
        return cloneName + "__TEMPLATE";
    }

    /**
     * Clones one disk for one clone entirely on the controller: a new image directory, cloned
     * volume and .meta files, rewritten metadata, then registration with the engine.
     */
    private Disk cloneDisk(CloneDiskInfo sourceDisk, CloningModel model, Task currentTask)
            throws
            CloningException, ClientProtocolException,
            ServerException, IOException, NaAuthenticationException,
            NaAPIFailedException, NaProtocolException {
        logger.entering(className, "cloneDisk", new Object[] { sourceDisk, model, currentTask });

        // Fresh UUIDs for every disk of every clone keep each clone's files in their own
        // directory.
        String newImageUUID = UUID.randomUUID().toString();
        String newDiskUUID = UUID.randomUUID().toString();

        Disk clonedDisk = null;
        NtapController controller = sourceDisk.getController();

        String pathBase = sourceDisk.getPathBase();
        String newImagesDir = pathBase + newImageUUID;
        // The directory must exist before sisClone can place the volume file in it.
        cmi.getControllerManager().mkdir(controller.getId(), newImagesDir, "0777");

        // Worked paths: with pathBase "/p/D/images/", image id "G" and disk id "V" the source is
        // "/p/D/images/G/V" and the copy goes to "/p/D/images/<newImageUUID>/<newDiskUUID>".
        String sourcePath = pathBase + sourceDisk.getImageId() + "/" + sourceDisk.getDiskId();
        String destPath = pathBase + newImageUUID + "/" + newDiskUUID;

        cmi.getControllerManager().sisClone(controller.getId(), sourcePath, destPath, false);

        // Now copy over the .meta file
        sourcePath += ".meta";
        destPath += ".meta";

        cmi.getControllerManager().sisClone(controller.getId(), sourcePath, destPath, false);

        // Must run after the .meta clone, because it reads and rewrites that cloned copy, not the
        // source's.
        updateDiskMetadata(newImageUUID, newDiskUUID, sourceDisk);

        clonedDisk = registerDisk(newImageUUID, newDiskUUID, sourceDisk, currentTask);

        logger.exiting(className, "cloneDisk", clonedDisk);

        return clonedDisk;
    }

    /**
     * Copies a disk's volume and .meta files between storage domains on the same controller,
     * registering a rollback after each step; when both infos name the same domain it does
     * nothing.
     */
    private void moveDiskToDestination(CloneDiskInfo cloneSource, CloneDiskInfo cloneDestination, Task task)
            throws VSCException, NaAuthenticationException,
            NaAPIFailedException, NaProtocolException, IOException {
        if (!cloneDestination.getStorageDomainId().equals(cloneSource.getStorageDomainId())) {
            // Different controllers are refused before any directory or file is made.
            if (!cloneSource.getController().equals(cloneDestination.getController())) {
                throw new VSCException("Cloning from one controller to a different controller is not supported " +
                        "yet. Hang tight, it's on the way!");
            }

            String newImagesDir = cloneDestination.getPathBase() + cloneDestination.getImageId();
            cmi.getControllerManager().mkdir(cloneDestination.getController().getId(), newImagesDir, "0777");
            task.addRollbackAction(new DeleteDirRollbackAction(cloneDestination.getController(), newImagesDir));

            String sourceDiskFile =
                    cloneSource.getPathBase() + cloneSource.getImageId() + "/" + cloneSource.getDiskId();
            String destinationDiskFile = cloneDestination.getPathBase() + cloneDestination.getImageId() + "/" +
                    cloneDestination.getDiskId();

            // The copy is registered for rollback only once it has been made, so a failed copy
            // leaves only the directory action.
            crossVolumeFileCopy(cloneSource.getController(), sourceDiskFile, destinationDiskFile);
            task.addRollbackAction(new DeleteFileRollbackAction(cloneSource.getController(), destinationDiskFile));

            crossVolumeFileCopy(cloneSource.getController(),
                    sourceDiskFile + ".meta",
                    destinationDiskFile + ".meta");
            task.addRollbackAction(new DeleteFileRollbackAction(cloneSource.getController(),
                    destinationDiskFile + ".meta"));
        }
    }

    /**
     * Copies a file with NDMP on one controller, using its id as both source and destination.
     */
    private void crossVolumeFileCopy(NtapController controller, String sourcePath, String destinationPath)
            throws NaAuthenticationException, NaAPIFailedException, NaProtocolException, IOException {
        if (controller instanceof NtapDataVServer) {
            // CloneDiskInfo prefixes data-vserver paths with "/vol"; dropping those four
            // characters and prepending the controller name turns "/vol/a/b" into "/" + name +
            // "/a/b".
            sourcePath = "/" + controller.getName() + sourcePath.substring(4);
            destinationPath = "/" + controller.getName() + destinationPath.substring(4);
        }
        cmi.getControllerManager().ndmpCopyDirect(controller.getId(),
                sourcePath, controller.getId(), destinationPath);
    }

    /**
     * Rewrites the cloned .meta file so it names the clone's own domain and image instead of the
     * source's.
     */
    private void updateDiskMetadata(String imageId, String diskId, CloneDiskInfo diskInfo)
            throws NaAuthenticationException, NaAPIFailedException, NaProtocolException, IOException {
        logger.entering(className, "updateDiskMetadata");

        ControllerManager cm = cmi.getControllerManager();
        String metaDataFilePath = diskInfo.getPathBase() + imageId + "/" + diskId + ".meta";

        NtapFile metaDataFile = cm.getFile(diskInfo.getController().getId(), metaDataFilePath);

        // Reads the whole file by passing its full size from offset 0.
        String fileContents = cm.fileReadFile(diskInfo.getController().getId(),
                metaDataFile,
                metaDataFile.getFileSize(), 0L);

        String newFileContents = replaceValue(fileContents, "DOMAIN", diskInfo.getStorageDomainId());
        newFileContents = replaceValue(newFileContents, "IMAGE", imageId);

        logger.finer("new file contents = " + newFileContents.toString());

        cm.fileWriteFile(diskInfo.getController().getId(), metaDataFilePath, newFileContents);

        logger.exiting(className, "updateDiskMetadata");
    }

    private String replaceValue(String contents, String property, String newValue) {
        // Replaces the first "KEY=..." line up to its newline; for "DOMAIN=x\nIMAGE=y\n" and
        // DOMAIN set to "d" the result is "DOMAIN=d\nIMAGE=y\n". A key that is missing, or whose
        // value sits on a last line without a newline, leaves the text unchanged.
        return contents.replaceFirst(property + "=.*\\n", property + "=" + newValue + "\n");
    }

    /**
     * Registers the cloned files as a new disk in the engine, copying the original disk's settings
     * and giving it the new ids.
     */
    public StorageDomainDisk registerDisk(String imageId, String diskId,
            CloneDiskInfo sourceDisk, Task currentTask)
            throws CloningException, ClientProtocolException,
            ServerException, IOException {

        logger.entering(className, "registerDisk", new Object[] { imageId, diskId, sourceDisk, currentTask });

        ClonableDisk originalDisk = sourceDisk.getOriginalDisk();
        ClonableDisk disk = new ClonableDisk(originalDisk);
        // The new image directory UUID becomes the disk's id and the new volume file UUID its
        // image id, matching how CloneDiskInfo stores the disk's id as imageId and its image id as
        // diskId.
        disk.setImageId(diskId);
        disk.setId(imageId);

        logger.log(Level.FINE, "Registering disk", disk);

        String domainId = sourceDisk.getStorageDomainId();
        // Registered in the domain recorded in the disk info, which is the domain that holds the
        // cloned files.
        StorageDomain domain = rhevApi.getStorageDomains().get(UUID.fromString(domainId));
        StorageDomainDisk sdDisk = domain.getDisks().add(disk, true, "201", "");
        // A null result adds no rollback; createClones treats the null as a failed disk clone.
        if (sdDisk != null) {
            currentTask.addRollbackAction(new ClonedDiskRollbackAction(sdDisk));
        }

        logger.log(Level.FINE, "Registered disk", sdDisk);

        return sdDisk;
    }

    /**
     * Creates one clone VM from the shared spec under the given name and copies the source VM's
     * NICs onto it.
     */
    public synchronized VM cloneVM(VM sourceVM,
            org.ovirt.engine.sdk.entities.VM clonedVMSpec, String cloneName)
            throws ClientProtocolException, ServerException, IOException {
        logger.entering(className, "cloneVM", new Object[] { sourceVM, clonedVMSpec, cloneName });

        clonedVMSpec.setName(cloneName);

        VM clonedVM = rhevApi.getVMs().add(clonedVMSpec);

        // Copy the NICs from the source to the clone
        if (sourceVM != null) {
            for (VMNIC vmNic : sourceVM.getNics().list()) {
                NIC nic = new NIC();
                nic.setName(vmNic.getName());
                nic.setNetwork(vmNic.getNetwork());
                nic.setPlugged(vmNic.getPlugged());
                nic.setPortMirroring(vmNic.getPortMirroring());
                nic.setInterface(vmNic.getInterface());

                clonedVM.getNics().add(nic);
            }
        }

        logger.exiting(className, "cloneVM", clonedVM);

        return clonedVM;
    }

    /**
     * Builds the spec shared by all clones of a VM: cluster, memory, CPU topology, placement and
     * destination domain from the wizard model, most other settings, tags and CD-ROMs from the
     * source.
     */
    private org.ovirt.engine.sdk.entities.VM buildBaseCloneVMSpec(VM sourceVM,
            CloningModel cloningModel) throws ClientProtocolException,
            ServerException, IOException {

        org.ovirt.engine.sdk.entities.VM clonedVMSpec = new org.ovirt.engine.sdk.entities.VM();

        Cluster cluster = new Cluster();
        cluster.setId(cloningModel.getCluster().getId());
        clonedVMSpec.setCluster(cluster);

        clonedVMSpec.setDisplay(sourceVM.getDisplay());
        clonedVMSpec.setFloppies(sourceVM.getFloppies());
        clonedVMSpec.setGuestInfo(sourceVM.getGuestInfo());
        clonedVMSpec.setHighAvailability(sourceVM.getHighAvailability());
        clonedVMSpec.setMemory(cloningModel.getMemorySize());
        clonedVMSpec.setMemoryPolicy(sourceVM.getMemoryPolicy());
        clonedVMSpec.setOrigin(sourceVM.getOrigin());
        clonedVMSpec.setOs(sourceVM.getOs());
        clonedVMSpec.setQuota(sourceVM.getQuota());
        clonedVMSpec.setStateless(sourceVM.getStateless());
        clonedVMSpec.setTimezone(sourceVM.getTimezone());
        clonedVMSpec.setTunnelMigration(sourceVM.getTunnelMigration());
        clonedVMSpec.setType(sourceVM.getType());
        clonedVMSpec.setUsb(sourceVM.getUsb());
        clonedVMSpec.setVmPool(sourceVM.getVmPool());
        clonedVMSpec.setDeleteProtected(sourceVM.getDeleteProtected());

        Tags tags = new Tags();
        for (VMTag vmTag : sourceVM.getTags().list()) {
            Tag tag = new Tag();
            tag.setDescription(vmTag.getDescription());
            tag.setGroup(vmTag.getGroup());
            tag.setHost(vmTag.getHost());
            tag.setId(vmTag.getId());
            tag.setName(vmTag.getName());
            tag.setParent(vmTag.getParent());
            tag.setUser(vmTag.getUser());
            // Each copied tag is linked to the clone spec rather than to the source VM.
            tag.setVm(clonedVMSpec);

            tags.getTags().add(tag);
        }
        clonedVMSpec.setTags(tags);

        org.ovirt.engine.sdk.entities.StorageDomain storageDomain =
                new org.ovirt.engine.sdk.entities.StorageDomain();
        storageDomain.setId(cloningModel.getDestinationStorageDomain().getId());
        clonedVMSpec.setStorageDomain(storageDomain);

        setPlacementPolicy(clonedVMSpec, cloningModel);

        CPU cpu = new CPU();
        CpuTopology topology = new CpuTopology();
        topology.setCores(calculateCpuCores(cloningModel.getVirtualProcessors()));
        // Sockets times cores equals the requested count, e.g. 8 processors with 1 core per socket
        // give 8 sockets.
        topology.setSockets(cloningModel.getVirtualProcessors() / topology.getCores());
        cpu.setTopology(topology);
        clonedVMSpec.setCpu(cpu);

        // Clone the CDRoms
        List<VMCdRom> vmCdRoms = sourceVM.getCdRoms().list();
        CdRoms cdRoms = new CdRoms();
        for (VMCdRom vmCdRom : vmCdRoms) {
            CdRom cdRom = new CdRom();
            cdRom.setFile(vmCdRom.getFile());
            cdRom.setName(vmCdRom.getName());
            cdRom.setHref(vmCdRom.getHref());
            cdRoms.getCdRoms().add(cdRom);
        }
        clonedVMSpec.setCdroms(cdRoms);

        org.ovirt.engine.sdk.entities.Template sourceTemplate = new org.ovirt.engine.sdk.entities.Template();
        // The clone is based on the template named "Blank" rather than the source's template; its
        // disks are the cloned files attached afterwards.
        sourceTemplate.setName("Blank");
        clonedVMSpec.setTemplate(sourceTemplate);

        return clonedVMSpec;
    }

    /**
     * Same as the VM variant but reads fewer settings, and copies no tags, CD-ROMs, floppies,
     * memory policy, quota, pool or guest info from the template.
     */
    private org.ovirt.engine.sdk.entities.VM buildBaseCloneVMSpec(Template sourceTemplate,
            CloningModel cloningModel) throws ClientProtocolException,
            ServerException, IOException {

        org.ovirt.engine.sdk.entities.VM clonedVMSpec = new org.ovirt.engine.sdk.entities.VM();

        Cluster cluster = new Cluster();
        cluster.setId(cloningModel.getCluster().getId());
        clonedVMSpec.setCluster(cluster);

        clonedVMSpec.setDisplay(sourceTemplate.getDisplay());
        clonedVMSpec.setHighAvailability(sourceTemplate.getHighAvailability());
        clonedVMSpec.setMemory(cloningModel.getMemorySize());
        clonedVMSpec.setOrigin(sourceTemplate.getOrigin());
        clonedVMSpec.setOs(sourceTemplate.getOs());
        clonedVMSpec.setStateless(sourceTemplate.getStateless());
        clonedVMSpec.setTimezone(sourceTemplate.getTimezone());
        clonedVMSpec.setTunnelMigration(sourceTemplate.getTunnelMigration());
        clonedVMSpec.setType(sourceTemplate.getType());
        clonedVMSpec.setUsb(sourceTemplate.getUsb());
        clonedVMSpec.setDeleteProtected(sourceTemplate.getDeleteProtected());

        org.ovirt.engine.sdk.entities.StorageDomain storageDomain =
                new org.ovirt.engine.sdk.entities.StorageDomain();
        storageDomain.setId(cloningModel.getDestinationStorageDomain().getId());
        clonedVMSpec.setStorageDomain(storageDomain);

        setPlacementPolicy(clonedVMSpec, cloningModel);

        CPU cpu = new CPU();
        CpuTopology topology = new CpuTopology();
        topology.setCores(calculateCpuCores(cloningModel.getVirtualProcessors()));
        topology.setSockets(cloningModel.getVirtualProcessors() / topology.getCores());
        cpu.setTopology(topology);
        clonedVMSpec.setCpu(cpu);

        org.ovirt.engine.sdk.entities.Template blankTemplate = new org.ovirt.engine.sdk.entities.Template();
        blankTemplate.setName("Blank");
        clonedVMSpec.setTemplate(blankTemplate);

        return clonedVMSpec;
    }

    /**
     * An empty Host is set when the model names none; getAffinity() must be non-null because its
     * name() is read.
     */
    private void setPlacementPolicy(org.ovirt.engine.sdk.entities.VM clonedVMSpec, CloningModel model) {
        VmPlacementPolicy placementPolicy = new VmPlacementPolicy();
        Host vmHost = new Host();
        if (model.getHost() != null) {
            vmHost.setId(model.getHost().getId());
        }
        placementPolicy.setHost(vmHost);
        placementPolicy.setAffinity(model.getAffinity().name());
        clonedVMSpec.setPlacementPolicy(placementPolicy);
    }

    /**
     * Returns the smallest core count from 1 to MAX_CPU_CORES that divides totalCpus evenly and
     * leaves at most MAX_CPU_SOCKETS sockets; 6 gives 1 core when 6 sockets are allowed, otherwise
     * 2 cores for 3 sockets. 0 gives 1 core and 0 sockets. No fitting split throws
     * IllegalArgumentException.
     */
    private int calculateCpuCores(int totalCpus) {
        int i = 0;
        for (i = 1; i <= CloningModel.MAX_CPU_CORES; i++) {
            // Calculate the number of sockets assuming there are "i" cores per socket
            int sockets = totalCpus / i;

            // The total number of CPUs is (sockets * cores). There should be no remainder
            if (totalCpus % i == 0) {
                // The total number of sockets cannot exceed 16. If it does, increase
                // the number of cores per socket and calculate again
                if (sockets <= CloningModel.MAX_CPU_SOCKETS) {
                    return i;
                }
            }
        }

        throw new IllegalArgumentException(
                "Invalid number of virtual processors: "
                        + totalCpus
                        + " This number cannot be split in whole numbers between the virtual sockets and cores");
    }

    /**
     * Attaches a registered disk to the clone, re-reads it by id and activates it unless it is
     * already marked active.
     */
    public void attachDisk(Disk clonedDisk, VM vm)
            throws ClientProtocolException, ServerException, IOException {
        vm.getDisks().add(clonedDisk);
        VMDisk attachedDisk = vm.getDisks().get(UUID.fromString(clonedDisk.getId()));
        if (!attachedDisk.isSetActive() || !attachedDisk.getActive()) {
            attachedDisk.activate(new Action());
        }
    }

    /**
     * Name format, numbering and ordering come from Utils.buildCloneNames; createClones relies on
     * the order of the list when splitting it across domains.
     */
    public List<String> buildCloneNames(CloningModel cloneModel) {
        int start = cloneModel.getStartingCloneNumber();
        int increment = cloneModel.getCloneIncrementNumber();
        int num = cloneModel.getNumberOfClones();
        String name = cloneModel.getCloneName();

        return Utils.buildCloneNames(name, num, start, increment);
    }

    /**
     * Deletes the clone VM created by cloneVM; a failure is logged and rethrown as
     * RollbackFailedException.
     */
    private class ClonedVMRollbackAction extends RollbackAction {
        private final VM vm;

        public ClonedVMRollbackAction(VM vm) {
            this.vm = vm;
        }

        @Override
        public void rollback() throws RollbackFailedException {
            try {
                vm.delete();
            } catch (ServerException | IOException e) {
                logger.throwing(ClonedVMRollbackAction.class.getSimpleName(), "rollback", e);
                throw new RollbackFailedException("The rollback of the virtual machine failed: "
                        + e.getMessage(), e);
            }
        }

        @Override
        public String getDescription() {
            return "Delete the virtual machine " + vm.getName() + ".";
        }
    }

    /**
     * Rolls back the task of one clone's thread.
     */
    private class CloneTaskRollbackAction extends RollbackAction {
        private final Task cloneTask;

        public CloneTaskRollbackAction(Task cloneTask) {
            this.cloneTask = cloneTask;
        }

        @Override
        public void rollback() throws RollbackFailedException {
            // Delegating to the clone's task lets the parent task roll back each clone's VM and
            // disks without holding their actions itself.
            cloneTask.rollback();
        }

        @Override
        public String getDescription() {
            return "Roll back the task of one clone.";
        }
    }

    /**
     * Deletes a disk registered by registerDisk.
     */
    private class ClonedDiskRollbackAction extends RollbackAction {
        private final StorageDomainDisk clonedDisk;

        public ClonedDiskRollbackAction(StorageDomainDisk clonedDisk) {
            this.clonedDisk = clonedDisk;
        }

        @Override
        public void rollback() throws RollbackFailedException {
            try {
                clonedDisk.delete();
            } catch (ServerException | IOException e) {
                // A disk attached to its clone was already deleted with the clone; nothing is left to do.
                if (e instanceof ServerException && ((ServerException) e).getCode() == 404) {
                    return;
                }
                logger.throwing(ClonedDiskRollbackAction.class.getSimpleName(), "rollback", e);
                throw new RollbackFailedException("Error occurred while deleting cloned disk " +
                        clonedDisk.getName() + " during rollback.", e);
            }
        }

        @Override
        public String getDescription() {
            return "Delete the cloned disk " + clonedDisk.getName() + ".";
        }
    }

    /**
     * Deletes a file copied onto the controller; a file that is already gone is skipped rather
     * than treated as an error.
     */
    private class DeleteFileRollbackAction extends RollbackAction {
        private final NtapController controller;
        private final String filePath;

        public DeleteFileRollbackAction(NtapController controller, String filePath) {
            this.controller = controller;
            this.filePath = filePath;
        }

        @Override
        public void rollback() throws RollbackFailedException {
            try {
                if (cmi.getControllerManager().fileExists(controller.getId(), filePath)) {
                    cmi.getControllerManager().fileDeleteFile(controller.getId(), filePath);
                }
            } catch (IOException | NaAuthenticationException | NaAPIFailedException | NaProtocolException e) {
                logger.throwing(DeleteFileRollbackAction.class.getSimpleName(), "rollback", e);
                throw new RollbackFailedException("Error occurred while deleting the file " +
                        filePath + " during rollback.", e);
            }
        }

        @Override
        public String getDescription() {
            return "Delete the copy of the file " + filePath + ".";
        }
    }

    /**
     * Removes a directory created on the controller during a disk move.
     */
    private class DeleteDirRollbackAction extends RollbackAction {
        private final NtapController controller;
        private final String dirPath;

        public DeleteDirRollbackAction(NtapController controller, String dirPath) {
            this.controller = controller;
            this.dirPath = dirPath;
        }

        @Override
        public void rollback() throws RollbackFailedException {
            try {
                cmi.getControllerManager().rmdir(controller.getId(), dirPath, true);
            } catch (IOException | NaAuthenticationException | NaAPIFailedException | NaProtocolException e) {
                logger.throwing(DeleteFileRollbackAction.class.getSimpleName(), "rollback", e);
                throw new RollbackFailedException("Error occurred while deleting the directory " +
                        dirPath + " during rollback.", e);
            }
        }

        @Override
        public String getDescription() {
            return "Delete the directory " + dirPath + ".";
        }
    }

    /**
     * Removes the temporary template by name; the lookup happens at rollback time and a missing
     * template is skipped.
     */
    private class DeleteTemplateRollbackAction extends RollbackAction {
        private final String templateName;

        public DeleteTemplateRollbackAction(String templateName) {
            this.templateName = templateName;
        }

        @Override
        public void rollback() throws RollbackFailedException {
            try {
                Template template = rhevApi.getTemplates().get(templateName);
                if (template != null) {
                    template.delete();
                }
            } catch (ServerException | IOException e) {
                // The exception carries the template name so it can be found and removed by hand.
                throw new RollbackFailedException("Error occurred while deleting temporary template " +
                        templateName + ". The template may need to be manually deleted.");
            }
        }

        @Override
        public String getDescription() {
            return "Delete the template " + templateName + ".";
        }
    }

    /**
     * Disk entity that carries a source disk's ids and settings, used both to build CloneDiskInfo
     * entries and as the basis of each registered clone disk.
     */
    private class ClonableDisk extends Disk {
        /**
         * For template disks the storage domains are replaced by the given one, the domain the
         * disk was copied to.
         */
        public ClonableDisk(TemplateDisk disk, StorageDomain storageDomain) {
            setImageId(disk.getImageId());
            setId(disk.getId());
            setInterface(disk.getInterface());
            setWipeAfterDelete(disk.getWipeAfterDelete());
            setName(disk.getName());
            setSparse(disk.getSparse());
            setBootable(disk.getBootable());
            setShareable(disk.getShareable());
            setPropagateErrors(disk.getPropagateErrors());

            StorageDomains domains = new StorageDomains();
            domains.getStorageDomains().add(storageDomain);
            this.setStorageDomains(domains);
        }

        /**
         * VM disks keep their own storage domains, which is the destination whenever wrapDisks is
         * used.
         */
        public ClonableDisk(VMDisk disk) {
            setImageId(disk.getImageId());
            setId(disk.getId());
            setStorageDomains(disk.getStorageDomains());
            setInterface(disk.getInterface());
            setWipeAfterDelete(disk.getWipeAfterDelete());
            setName(disk.getName());
            setSparse(disk.getSparse());
            setBootable(disk.getBootable());
            setShareable(disk.getShareable());
            setPropagateErrors(disk.getPropagateErrors());
        }

        /**
         * Copy constructor used by registerDisk, so changing the ids of the registration entity
         * leaves the shared original unchanged.
         */
        public ClonableDisk(ClonableDisk disk) {
            setImageId(disk.getImageId());
            setId(disk.getId());
            setStorageDomains(disk.getStorageDomains());
            setInterface(disk.getInterface());
            setWipeAfterDelete(disk.getWipeAfterDelete());
            setName(disk.getName());
            setSparse(disk.getSparse());
            setBootable(disk.getBootable());
            setShareable(disk.getShareable());
            setPropagateErrors(disk.getPropagateErrors());
        }
    }

    /**
     * Everything needed to find a disk's files on the controller: its controller, domain, the
     * image directory id and volume file id, and the original disk for registration.
     */
    private class CloneDiskInfo {
        private final NtapController controller;
        private final String storageDomainId;
        private String pathBase;
        private final String name;
        private final String imageId;
        private final String diskId;
        private final ClonableDisk originalDisk;

        public CloneDiskInfo(NtapController controller, String storageDomainId, String storageDomainPath,
                String name, String imageId, String diskId, ClonableDisk originalDisk) {
            this.controller = controller;
            this.storageDomainId = storageDomainId;
            this.name = name;
            this.imageId = imageId;
            this.diskId = diskId;
            this.originalDisk = originalDisk;

            // e.g. domain path "/exports/sd" and id "D" give "/exports/sd/D/images/"; for a data
            // vserver "/vol" is prepended, which crossVolumeFileCopy later strips.
            pathBase = storageDomainPath + "/" + storageDomainId + "/images/";
            if (controller instanceof NtapDataVServer) {
                pathBase = "/vol" + pathBase;
            }
        }

        public String getPathBase() {
            return pathBase;
        }

        public NtapController getController() {
            return controller;
        }

        public String getName() {
            return name;
        }

        public String getImageId() {
            return imageId;
        }

        public String getDiskId() {
            return diskId;
        }

        public String getStorageDomainId() {
            return storageDomainId;
        }

        public ClonableDisk getOriginalDisk() {
            return originalDisk;
        }
    }
}
