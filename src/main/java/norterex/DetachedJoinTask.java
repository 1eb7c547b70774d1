/*
 * Merges a background clone, made by a detached fetch, back into the main repository and then
 * deletes it. execute runs the steps in a fixed order. First it copies objects and refs across and
 * checks that the two head trees match. Then it rewrites main history through a commit mapping
 * paired by SVN revision, moves per-branch log files, revision maps and refs, updates remote
 * configuration and clone state, and removes the background directory. The background repository
 * is opened on first use and cached in one field shared by every step; cleanup closes it if it was
 * opened. A static flag, once set, makes tree verification ignore three root meta files.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class DetachedJoinTask extends RepositoryTask{
    /**
     * Static, so once skipMetaFiles is called the setting applies to every instance in this JVM;
     * nothing shown resets it to false.
     */
    private static boolean metaFilesSkipped = false;
    /**
     * Skip integrity check for root files: .gitignore, .gitattributes, .gitsvnextmodules.
     */
    public static void skipMetaFiles(){
        metaFilesSkipped = true;
    }

    private final RemoteName remoteName;
    private final RepositoryMerger merger;
    /**
     * Stays null until getBackgroundRepo first opens the detached clone directory; cleanup relies
     * on that null to know whether there is anything to close.
     */
    private GitRepository backgroundRepo;

    public DetachedJoinTask(GitRepository repository, RemoteName remoteName, RepositoryMerger merger) {
        super(repository);
        this.remoteName = remoteName;
        this.merger = merger;
    }


    @Override
    @SneakyThrows
    protected void execute(ProgressMonitor monitor) {
        // The branch and fetch revision recorded by the detached fetch identify which background
        // commit should carry the same content as the main HEAD.
        CloneStateStorage cloneState = repository.getCloneState();

        SvnBranch branchName = cloneState.getBranch(remoteName);
        long fetchRevision = cloneState.getFetchRevision();
        if (branchName == null){
            throw new SvnCloneException("Cannot read branch name from the detached fetch state");
        }

        RemoteName svnRemoteName = remoteName;
        // The remote config and its branch index come from the background repository, and the main
        // branch is looked up there by the SVN path of the recorded branch.
        SvnRemoteConfig svnRemote = getBackgroundRepo().getConfig().getRemote(svnRemoteName);
        SvnRemote backgroundSvnRemote = getBackgroundRepo().openRemote(svnRemote);

        SvnBranch mainBranchName = svnRemote.getBranchIndex().findBranch(branchName.getPath());
        if (mainBranchName == null) {
            throw new SvnCloneException("Cannot find commit for  "+ branchName.getPath() +" revision " + fetchRevision);
        }

        // Copy all objects from background to main repository
        Log.get().info("Collecting all git objects in the main repository " + repository.getLayout().getRootDir());
        // Runs before the rewrite, which substitutes background commit ids into main history. If
        // the tree check inside fails, it throws before any ref or config is changed.
        joinHistories(getBackgroundRepo(), repository, monitor);
        // Progress uses a fixed scale of 20: 10 after the object merge, 17 after the histories are
        // joined, and 20 once the background clone is deleted.
        monitor.reportProgress(17, 20);


        // Fix commit ids in the main repository
        Log.get().info("Joining detached and main histories");
        // The mapping must be built while both repositories still have their pre-rewrite refs and
        // revision logs, because it pairs main commits with background commits by SVN revision.
        CommitMapping mapping = collectMappings(fetchRevision, remoteName, svnRemoteName, mainBranchName);
        runRewrite(monitor, mapping);
        // Refs in both repositories are reloaded after the rewrite so that later steps see the
        // rewritten ids; the branch is then read again from clone state for the same reason.
        repository.reloadRefs();
        getBackgroundRepo().reloadRefs();

        // Reload the branch after rewriting
        mainBranchName = cloneState.getBranch(remoteName);

        Log.get().info("Joining unhandled log");
        // Per-branch log files move before the revision maps and refs, and all three steps only
        // consider refs known to the background branch index.
        moveUnversionedFiles(remoteName, svnRemoteName, mainBranchName);

        Log.get().info("Joining revision-commit mappings");
        joinRevisionMappings(remoteName, svnRemoteName, mapping);

        Log.get().info("Joining references");
        joinReferences(remoteName, mainBranchName, svnRemoteName);


        Log.get().info("Preparing main repository");
        // Pending writes of both repositories are flushed before the remote configuration is
        // changed and before the background clone is removed.
        repository.flush();
        getBackgroundRepo().flush();

        // Built from the main clone state under the "backup-remote" key before the setRemote calls
        // below, then registered with addRemote.
        final SvnRemoteConfig backupSvnRemote = new SvnRemoteConfig(repository, remoteName, repository.getCloneState(), "backup-remote");

        // Update repository config
        RepositoryConfig mainConfig = repository.getConfig();
        mainConfig.setRemote(repository.getCloneState(), "svn-remote-settings", svnRemoteName);
        mainConfig.setRemote(repository.getCloneState(), "hidden-remote", svnRemoteName);
        mainConfig.setRemote(repository.getCloneState(), "backup-remote", remoteName);
        mainConfig.addRemote(backupSvnRemote);

        // Take over the last revision from the detached clone
        long lastRevision = getBackgroundRepo().getCloneState().getLastRevision(svnRemoteName);
        // Only a positive last revision is taken over; zero or a negative value leaves the main
        // repository's recorded revision as it was.
        if (lastRevision > 0){
            repository.getCloneState().setLastRevision(remoteName, lastRevision);
        }

        // Reloads the configuration after the setRemote and addRemote changes above, using the
        // current git config and clone state.
        mainConfig.reload(repository, repository.getGitConfig(), repository.getCloneState());

        // The main clone state is flushed and closed here, so nothing after this line may use it.
        // The remaining steps only touch the background repository.
        flushAndClose();
        writeSvnRemoteConfig(backgroundSvnRemote, svnRemoteName);


        // Remove background repo
        Log.get().info("Deleting temporary repository");
        // deleteRepository closes the background repository itself before removing its root
        // directory from disk.
        deleteRepository(getBackgroundRepo());

        // Done
        monitor.reportProgress(20, 20);
        Log.get().info("Joining is complete");
    }

    @Override
    protected void cleanup() {
        // Closes the background repository only if some step actually opened it.
        if (backgroundRepo != null) {
            backgroundRepo.close();
        }
    }

    /**
     * Flush comes before close so that state changed during the join, such as the last revision,
     * is written out.
     */
    private void flushAndClose(){
        final CloneStateStorage cloneState = repository.getCloneState();
        cloneState.flush();
        cloneState.close();
    }

    /**
     * Move all objects from source to target
     * @param source Detached repository
     * @param target Main repository
     * @param monitor Progress monitor
     */
    private void joinHistories(final GitRepository source, final GitRepository target, ProgressMonitor monitor) throws SvnCloneException {
        // Order matters here: objects are merged first, progress reaches 10 of 20, and the head
        // trees are compared. Refs are copied only if the comparison passes, so a mismatch throws
        // before any ref moves.
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        merger.merge(source, target);
        monitor.reportProgress(10, 20);
        checkTreesEqual(source, target);
        copyRefs(source, target);

    }

    private void copyRefs(GitRepository source, GitRepository target){
        // Every source ref is written into the target, replacing a target ref of the same name.
        for (RefName ref : source.getRefs()){
            RefUtil.setRef(target, ref, source.getRef(ref));
        }
    }

    /**
     * Check that trees of HEAD are the same
     */
    private void checkTreesEqual(final GitRepository background, final GitRepository main) throws SvnCloneException {
        if (background == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (main == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // All four values come from the main repository's clone state. The background head is then
        // located through the background branch history at the fetch revision, not through the
        // background's own HEAD.
        final CommitId mainHead = main.getCloneState().getHeadCommit();
        final RemoteName remoteName = main.getCloneState().getRemoteName();
        final SvnBranch branchName = main.getCloneState().getBranch(remoteName);
        final long fetchRevision = main.getCloneState().getFetchRevision();
        Log.assertTrue(mainHead != null && remoteName != null && branchName != null);

        // Find background HEAD using branch name and revision id
        final CommitId backgroundHead = findRevision(background, remoteName, branchName, fetchRevision);
        Log.get().info("Checking that joining commits "+mainHead+" and "+backgroundHead+" have the same contents");

        // Compare contents
        final TreeNode mainRootTree = buildTree(main, mainHead);
        // Both trees are loaded through the main repository, so the objects of the background head
        // must already be present in main; joinHistories calls this check only after merger.merge.
        final TreeNode backgroundRootTree = buildTree(main, backgroundHead);
        String diff = compareTrees(main, mainRootTree, backgroundRootTree);
        // On a mismatch, both trees are dumped recursively to the log before the clone fails with
        // the diff message.
        if (diff != null){
            logTree("HEAD", mainRootTree, main);
            logTree("Background", backgroundRootTree, main);
            throw new CloneFailedException("An error occurred while cloning. Trees of detached head "+mainHead+" and background clone "+backgroundHead+" are not equal. Details: "+diff);
        }
    }

    private TreeNode buildTree(final GitRepository repo, final CommitId head){
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (head == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final TreeNode rootTree = new TreeNode();
        rootTree.load(repo, repo.getTreeId(head), false);
        // The three root files are excluded only once skipMetaFiles was called.
        if (metaFilesSkipped){
            rootTree.exclude(".gitignore");
            rootTree.exclude(".gitattributes");
            rootTree.exclude(".gitsvnextmodules");
        }
        return rootTree;
    }

    private String compareTrees(GitRepository repo, TreeNode tree, TreeNode compareWith){
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (tree == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (compareWith == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // The entry counts are checked first. For example, 5 entries against 6 returns at once
        // without comparing any entry.
        if (tree.getEntryCount() != compareWith.getEntryCount()){
            return "Tree sizes are different.";
        }
        final Iterator ourIterator = tree.iterator();
        final Iterator theirIterator = compareWith.iterator();
        TreeEntry ourEntry;
        TreeEntry theirEntry;
        // Walks both trees in lockstep, so entries are compared by position. The first differing
        // pair ends the walk with a message naming both entries and their ids; null means every
        // pair matched.
        for(;;) {
            final boolean there = ourIterator.hasNext();
            final boolean theyAre = theirIterator.hasNext();
            if(there != theyAre){
                return "Tree sizes are different.";
            }
            if(!there || !theyAre) break;
            ourEntry = (TreeEntry) ourIterator.next();
            theirEntry = (TreeEntry) theirIterator.next();
            if(!entriesEqual(ourEntry, theirEntry)){
                // File contents are logged only when one entry of the differing pair is one of the
                // three meta files. Any other mismatch is reported by name and id alone.
                if (isIgnoredFile(ourEntry) || isIgnoredFile(theirEntry)){
                    logMismatch(repo, ourEntry, theirEntry);
                }
                return ourEntry.getName()+" ("+ourEntry.getId()+") is not equal to "+theirEntry.getName()+ " ("+theirEntry.getId()+")";
            }
        }
        return null;
    }

    private void logMismatch(GitRepository repo, TreeEntry ourEntry, TreeEntry theirEntry){
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (ourEntry == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (theirEntry == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("====").append(ourEntry.getName()).append("(main repository version) ====").append('\n');
        builder.append(readContent(repo, ourEntry)).append('\n');
        builder.append("====").append(theirEntry.getName()).append("(detached repository version) ====").append('\n');
        builder.append(readContent(repo, theirEntry)).append('\n');
        builder.append("====").append('\n');
        Log.get().info(builder.toString());
    }

    private boolean isIgnoredFile(TreeEntry entry){
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final String name = entry.getName();
        return ".gitignore".equals(name) ||
                ".gitattributes".equals(name) ||
                ".gitsvnextmodules".equals(name);
    }

    @NotNull
    private String readContent(GitRepository repo, TreeEntry entry){
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (entry == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // A missing entry has no object to read, so a fixed placeholder is printed in its place.
        if (entry.isMissing()){
            return "<MISSING>";
        }
        // Decodes the raw object bytes with the platform default charset.
        return new String(repo.readObject(entry.getId()));
    }

    private boolean entriesEqual(TreeEntry ourEntry, TreeEntry theirEntry){
        if (ourEntry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (theirEntry == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Two entries are equal only when type, name and id all match. Objects.equals makes two
        // null ids count as equal.
        if (ourEntry.getType() != theirEntry.getType()){
            return false;
        }
        if (!ourEntry.getName().equals(theirEntry.getName())){
            return false;
        }
        if (!Objects.equals(ourEntry.getId(), theirEntry.getId())){
            return false;
        }
        return true;
    }

    /**
     * Find HEAD of the background repository. This is the revision of the detached fetch
     * @param background Detached repository
     * @param remoteName Remote name of the detached repository
     * @param headName Name of branch which HEAD we want to find.
     * @param revision SVN revision
     * @return Git HEAD
     * @throws SvnCloneException if the remote or the commit cannot be found
     */
    private CommitId findRevision(final GitRepository background, final RemoteName remoteName, final SvnBranch headName, final long revision) throws SvnCloneException {
        if (background == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (remoteName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (headName == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // Uses findRemote and turns a null result into an SvnCloneException; both failures in this
        // method tell the user to re-clone.
        final SvnRemoteConfig svnRemote = background.getConfig().findRemote(remoteName);
        if (svnRemote == null){
            throw new SvnCloneException("Cannot find remote "+remoteName +" in the repostiory at "+background.getLayout().getRootDir() +"."+
                    "\n"+"Re-clone the repository from scratch.");
        }
        // The commit is looked up in the history of the branch's ref by SVN revision number.
        final CommitId commit = background.openRemote(svnRemote).getBranchHistory(headName.getRefName()).findCommit(revision);
        if (commit == null){
            throw new SvnCloneException("Cannot find revision "+ revision +", branch "+ headName.getPath() +" in repository at "+background.getLayout().getRootDir() +"."+
                    "\n"+"Re-clone the repository from scratch.");
        }
        return commit;
    }

    private void writeSvnRemoteConfig(final SvnRemote backgroundSvnRemote, final RemoteName remoteName){
        final RemoteSettings backgroundConfig = backgroundSvnRemote.getSettings();
        // Both keys get the same remote name, and save() persists them in the background remote's
        // settings.
        backgroundConfig.setValue("svn-remote", remoteName.toString());
        backgroundConfig.setValue("svn-git-remote", remoteName.toString());
        backgroundConfig.save();
    }

    private void runRewrite(ProgressMonitor monitor, CommitMapping mapping) {
        // The rewriter works on the main repository, with ref and tag rewriting both switched on,
        // and uses the same merger that joined the objects.
        final HistoryRewriter rewriter = new HistoryRewriter(repository, mapping, merger);
        rewriter.setCommitHandler(new CommitRewriteHandler(repository, merger, null));
        rewriter.setRewriteRefs(true);
        rewriter.setRewriteTags(true);
        rewriter.run(monitor);
    }

    private CommitMapping collectMappings(final long fetchRevision, final RemoteName remoteName, final RemoteName svnRemoteName, final SvnBranch headName){
        final CommitMapping mapping = new CommitMapping();
        // Every ref of the main repository is resolved to its commit and added as a root of the
        // mapping before any commit pairs are added.
        for (RefName ref : repository.getRefs()){
            mapping.addRoot(repository.resolveRef(ref));
        }

        collectLogMappings(mapping, remoteName, svnRemoteName, headName, fetchRevision);
        return mapping;
    }

    /**
     * Iterate through revisions log and pair corresponding commit ids
     */
    private void collectLogMappings(CommitMapping mapping, RemoteName remoteName, RemoteName svnRemoteName, SvnBranch headName, long fetchRevision) {
        // Fetch all revision-commit assosiations
        final SvnRemoteConfig mainSvnRemoteConfig = repository.getConfig().getRemote(remoteName);
        final SvnRemoteConfig backgroundSvnRemoteConfig = getBackgroundRepo().getConfig().getRemote(svnRemoteName);
        final SvnRemote mainSvnRemote = repository.openRemote(mainSvnRemoteConfig);
        final SvnRemote backgroundSvnRemote = getBackgroundRepo().openRemote(backgroundSvnRemoteConfig);
        // The same ref name is used in both repositories, but each log is read under its own
        // remote's URL.
        final RefName headRef = headName.getRefName();

        final RefName mainRef = headRef;
        final RefName backgroundRef = headRef;

        // Revision maps of both repositories
        final RevisionMap mainLogReader = repository.getRevisionMap();
        final RevisionMap backgroundLogReader = getBackgroundRepo().getRevisionMap();

        // This range covers revision 0 up to Long.MAX_VALUE, so the whole log of the branch is
        // read from each repository.
        final RevisionRange fullRange = new RevisionRange(0, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.INCLUDING, Long.MAX_VALUE);
        final List mainLog = mainLogReader.getEntries(mainSvnRemote.getUrl(), mainRef.getName(), fullRange);

        // Load the same from background repo
        final List backgroundLog = backgroundLogReader.getEntries(backgroundSvnRemote.getUrl(), backgroundRef.getName(),
                new RevisionRange(0, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.INCLUDING, Long.MAX_VALUE));
        pairEntries(mapping, mainLog, backgroundLog);
    }

    /**
     * Build mapping: SVN revision -> Old Git id -> new Git id
     * @param mapping Old git -> New git
     * @param mainLog old git ids
     * @param backgroundLog new git ids, matched to the main log by revision
     */
    private void pairEntries(CommitMapping mapping, List mainLog, List backgroundLog) {
        final List<CommitId> changedCommits = new ArrayList<CommitId>();
        // The nested scan pairs entries that have equal SVN revisions. For example, main r5 -> A
        // and background r5 -> B give the mapping A -> B and mark A as changed. A main revision
        // missing from the background log stays unmapped. The cost grows with the product of the
        // two log sizes.
        for (RevisionEntry logEntry : (List<RevisionEntry>) mainLog){
            final long revision = logEntry.getRevision();
            for (RevisionEntry anotherLogEntry : (List<RevisionEntry>) backgroundLog){
                if (anotherLogEntry.getRevision() != revision) {
                    continue;
                }
                final CommitId oldCommit = logEntry.getCommit();
                mapping.put(oldCommit, anotherLogEntry.getCommit());
                changedCommits.add(oldCommit);
            }
        }
        // Commits are marked changed only after every pair has been put, once per pairing, so a
        // revision matched twice marks the same commit twice.
        for (CommitId changedCommit : changedCommits){
            mapping.markChanged(changedCommit);
        }
    }

    /**
     * Attach all revision-commit id associations from detached clone
     * @param remoteName Remote name in the main repository
     * @param svnRemoteName Remote name in the detached repository
     * @param mapping New commit ids
     */
    private void joinRevisionMappings(RemoteName remoteName, RemoteName svnRemoteName, CommitMapping mapping){
        final SvnRemoteConfig mainSvnRemoteConfig = repository.getConfig().getRemote(remoteName);
        final SvnRemoteConfig backgroundSvnRemoteConfig = getBackgroundRepo().getConfig().getRemote(svnRemoteName);
        final BranchIndex backgroundIndex = backgroundSvnRemoteConfig.getBranchIndex();
        final SvnRemote mainSvnRemote = repository.openRemote(mainSvnRemoteConfig);


        // Each background branch ref known to the background branch index is handled on its own,
        // and its main log under the same ref name is rebuilt or cleared.
        for (RefName ref : getBackgroundRepo().getBranchRefs()){
            // Skip refs not mapped by the SVN remote
            if (backgroundIndex.findBranchByRef(ref) == null) {
                continue;
            }

            final RefName mainRef = ref;
            final RefName backgroundRef = ref;

            // The main repository's URL is the key in both revision maps
            final String mainSvnUrl = mainSvnRemote.getUrl();
            final RevisionRange lastRevision = new RevisionRange(0, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.EXCLUDING, 1);

            final RevisionMap mainLogReader = repository.getRevisionMap();
            final RevisionMap backgroundLogReader = getBackgroundRepo().getRevisionMap();

            // Both emptiness checks use the main repository's URL as the key, as the comment above
            // says, for the main log and for the background log.
            final boolean isMainEmpty = mainLogReader.getEntries(mainSvnUrl, mainRef.getName(),
                    lastRevision).size() <= 0;
            final boolean isBackgroundEmpty = backgroundLogReader.getEntries(mainSvnUrl, backgroundRef.getName(),
                    lastRevision).size() <= 0;

            // When the background log has entries, the main log is cleared and refilled.
            // Background entries go in first, then main entries with their commits translated
            // through the mapping, and finally the background log is emptied. For example, main r3
            // -> A with mapping A -> B is re-added as r3 -> B, while an unmapped commit is kept as
            // it is. If only the main log has entries it is cleared, and if both are empty nothing
            // changes.
            if (!isBackgroundEmpty){
                // Read the whole history
                final RevisionRange wholeRevisions = new RevisionRange(0, RangeBoundary.INCLUDING, Long.MAX_VALUE, RangeBoundary.EXCLUDING, -1);

                final List mainRevisionLog = mainLogReader.getEntries(mainSvnUrl, mainRef.getName(), wholeRevisions);
                final List backgroundRevisionLog = backgroundLogReader.getEntries(mainSvnUrl, backgroundRef.getName(),
                        wholeRevisions);

                mainLogReader.clear(mainSvnUrl, mainRef.getName());

                // Add log entries from the detached clone
                for (RevisionEntry backgroundEntry : (List<RevisionEntry>) backgroundRevisionLog) {
                    mainLogReader.add(mainSvnUrl, mainRef.getName(), backgroundEntry.getRevision(),
                                                backgroundEntry.getCommit());
                }

                // Add main entries, replacing their commit with the rewritten one if there is any
                for (RevisionEntry mainEntry : (List<RevisionEntry>) mainRevisionLog) {
                    final CommitId mainCommit = mainEntry.getCommit();
                    final CommitId mapped = mapping.get(mainCommit);
                    final CommitId commit = mapped != null ? mapped : mainCommit;
                    mainLogReader.add(mainSvnUrl, mainRef.getName(), mainEntry.getRevision(),
                                                commit);
                }

                backgroundLogReader.clear(mainSvnUrl, backgroundRef.getName());
            } else if (!isMainEmpty){
                // Clear the main log
                mainLogReader.clear(mainSvnUrl, mainRef.getName());
            }
        }
    }

    private void joinReferences(RemoteName remoteName, SvnBranch headBranchName, RemoteName svnRemoteName){
        final SvnRemoteConfig svnRemoteConfig = getBackgroundRepo().getConfig().getRemote(svnRemoteName);
        final BranchIndex branchIndex = svnRemoteConfig.getBranchIndex();

        for (RefName ref : getBackgroundRepo().getRefs()) {
            // Skip refs not mapped by the SVN remote
            if (branchIndex.findBranchByRef(ref) == null) {
                continue;
            }
            final RefName backgroundRef = ref;
            // The head branch ref is removed from the background without being copied, so the main
            // repository keeps its own ref of that name.
            if (backgroundRef.equals(headBranchName.getRefName())) {
                // Just delete the branch.
                RefUtil.deleteRef(getBackgroundRepo(), ref);
                continue;
            }

            // Every other mapped ref is copied to the main repository, replacing a ref of the same
            // name there, and then deleted from the background.
            final RefTarget oldRef = getBackgroundRepo().getRef(ref);
            // Copy this ref to the main repository
            RefUtil.setRef(repository, ref, oldRef);
            RefUtil.deleteRef(getBackgroundRepo(), ref);
        }
        // Refs are reloaded in both repositories so that later reads see the copies and deletions.
        repository.reloadRefs();
        getBackgroundRepo().reloadRefs();
    }

    private void moveUnversionedFiles(RemoteName remoteName, RemoteName svnRemoteName, SvnBranch headName){
        final BranchIndex backgroundIndex = getBackgroundRepo().getConfig().getRemote(svnRemoteName).getBranchIndex();
        final Collection branchRefs = getBackgroundRepo().getBranchRefs();
        final RepositoryLayout mainLayout = repository.getLayout();
        final RepositoryLayout backgroundLayout = getBackgroundRepo().getLayout();
        // For each mapped branch ref, a background log file replaces the main one and is then
        // deleted from the background. When the background has no such file, an existing main log
        // is removed so that no stale file remains. A null main path skips the ref.
        for (RefName ref : (Collection<RefName>) branchRefs){
            // Skip refs not mapped by the SVN remote
            if (backgroundIndex.findBranchByRef(ref) == null) {
                continue;
            }

            final File backgroundFile = backgroundLayout.getLogFile(ref);
            final File mainFile = mainLayout.getLogFile(ref);
            if (backgroundFile != null && backgroundFile.exists() && mainFile != null) {
                // The parent directories are created first so the copy has somewhere to write.
                FileUtil.mkdirs(mainFile.getParentFile());
                FileUtil.copy(backgroundFile, mainFile);
                backgroundFile.delete();
            } else if (mainFile != null && mainFile.exists()) {
                // Remove the stale log
                mainFile.delete();
            }
        }
    }

    private GitRepository getBackgroundRepo(){
        // Opened from the detached clone directory of the main layout on first call; later calls
        // return the cached instance.
        if (backgroundRepo == null){
            final File repoPath = repository.getLayout().getDetachedCloneDir();
            backgroundRepo = repository.open(repoPath);
        }
        return backgroundRepo;
    }

    private void deleteRepository(GitRepository background) {
        // The root path is read before closing, because the layout is reached through the
        // repository.
        final File location = background.getLayout().getRootDir();
        background.close();
        FileUtil.delete(location);
    }


    private void logTree(String name, TreeNode tree, GitRepository repo){
        Log.get().info(name);
        printTreeRecursive(tree, "", repo);
    }

    private void printTreeRecursive(TreeNode tree, String tabs, GitRepository repo){
        // Each nesting level adds two spaces of indent. Subtrees are loaded only while printing,
        // and a load failure ends the dump with CloneFailedException.
        Log.get().info(tabs + tree.getName() + "  " + tree.getId());
        for (TreeEntry entry : (Iterable<TreeEntry>) tree){
            if (entry.getType() == EntryType.TREE){
                final TreeNode inner = (TreeNode) entry;
                try {
                    inner.load(repo, inner.getId(), false);
                } catch (SvnCloneException e) {
                    throw new CloneFailedException();
                }
                printTreeRecursive(inner, tabs + "  ", repo);
            } else {
                try {
                    final String log = tabs + "  " + entry.getName() + " " + entry.getId() + " "+entry.getType()+" ";
                    Log.get().info(log);
                } catch (SvnCloneException e) {
                    throw new CloneFailedException();
                }
            }
        }
    }

}
